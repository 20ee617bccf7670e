/*
 * A keypad view that builds a dialed string from twelve buttons (0 to 9, * and #) and shows it in
 * a text view. Each button handler first tells the optional listener which character was pressed,
 * then appends it to the digits buffer and redisplays the whole buffer. Every constructor calls
 * init, which inflates the layout into this view and binds the fields and click handlers through
 * ButterKnife. clearNumber empties the buffer and the display together.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.color.call.flash.led.ringtone.wallpaper.R;

import app.core.ScreenUtils;

public class ViewPhoneNum extends ConstraintLayout {

    @BindView(R.id.main_grid)
    GridLayout mGridLayout;
    @BindView(R.id.number_show)
    TextView number_show;
    private OnNumChangeListener numChangeListener;

    /**
     * The twelve handlers differ only in their character, with num10 sending '*' and num11 sending
     * '#'. The listener is told before the buffer changes, so at that moment digits does not yet
     * hold the new key.
     */
    @OnClick(R.id.num1)
    void onNum1Click() {
        if (numChangeListener != null) {
            numChangeListener.onNumChanged('1');
        }
        digits.append("1");
        number_show.setText(digits.toString());
    }

    @OnClick(R.id.num2)
    void onNum2Click() {
        if (numChangeListener != null) {
            numChangeListener.onNumChanged('2');
        }
        digits.append("2");
        number_show.setText(digits.toString());
    }

    @OnClick(R.id.num3)
    void onNum3Click() {
        if (numChangeListener != null) {
            numChangeListener.onNumChanged('3');
        }
        digits.append("3");
        number_show.setText(digits.toString());
    }

    @OnClick(R.id.num4)
    void onNum4Click() {
        if (numChangeListener != null) {
            numChangeListener.onNumChanged('4');
        }
        digits.append("4");
        number_show.setText(digits.toString());
    }

    @OnClick(R.id.num5)
    void onNum5Click() {
        if (numChangeListener != null) {
            numChangeListener.onNumChanged('5');
        }
        digits.append("5");
        number_show.setText(digits.toString());
    }

    @OnClick(R.id.num6)
    void onNum6Click() {
        if (numChangeListener != null) {
            numChangeListener.onNumChanged('6');
        }
        digits.append("6");
        number_show.setText(digits.toString());
    }

    @OnClick(R.id.num7)
    void onNum7Click() {
        if (numChangeListener != null) {
            numChangeListener.onNumChanged('7');
        }
        digits.append("7");
        number_show.setText(digits.toString());
    }

    @OnClick(R.id.num8)
    void onNum8Click() {
        if (numChangeListener != null) {
            numChangeListener.onNumChanged('8');
        }
        digits.append("8");
        number_show.setText(digits.toString());
    }

    @OnClick(R.id.num9)
    void onNum9Click() {
        if (numChangeListener != null) {
            numChangeListener.onNumChanged('9');
        }
        digits.append("9");
        number_show.setText(digits.toString());
    }

    @OnClick(R.id.num0)
    void onNum0Click() {
        if (numChangeListener != null) {
            numChangeListener.onNumChanged('0');
        }
        digits.append("0");
        number_show.setText(digits.toString());
    }

    @OnClick(R.id.num10)
    void onNum10Click() {
        if (numChangeListener != null) {
            numChangeListener.onNumChanged('*');
        }
        digits.append("*");
        number_show.setText(digits.toString());
    }

    @OnClick(R.id.num11)
    void onNum11Click() {
        if (numChangeListener != null) {
            numChangeListener.onNumChanged('#');
        }
        digits.append("#");
        number_show.setText(digits.toString());
    }

    /**
     * Overwritten in init with the grid's own column count.
     */
    int columnCount = 3;
    int screenWidth = 0;
    private Context context;
    /**
     * Holds every key pressed since the last clearNumber; each handler and clearNumber update
     * number_show right after changing it, so the display matches it.
     */
    StringBuffer digits = new StringBuffer();

    public ViewPhoneNum(Context context) {
        super(context);
        init(context);
    }

    public ViewPhoneNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPhoneNum(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Field initializers such as digits have already run here, because init is called after
     * super(). The layout must be inflated with this as its parent before ButterKnife.bind, which
     * looks up main_grid, number_show and the buttons among this view's children.
     */
    void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_phone_num, this);
        ButterKnife.bind(this);
        this.context = context;
        // Needs mGridLayout, which is only set once bind has run.
        columnCount = mGridLayout.getColumnCount();
        screenWidth = ScreenUtils.getScreenWidth(this.context);
    }

    public interface OnNumChangeListener {
        public void onNumChanged(char number);
    }

    /**
     * Passing null stops notifications; the handlers check for it before each call.
     */
    public void setOnNumChangeListener(OnNumChangeListener listener) {
        this.numChangeListener = listener;
    }

    /**
     * Clears the buffer and the display but does not notify the listener.
     */
    public void clearNumber() {
        digits.delete(0, digits.length());
        number_show.setText("");
    }

}
