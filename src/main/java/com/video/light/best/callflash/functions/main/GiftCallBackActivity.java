/*
 * Shows a call summary after a call: caller photo, name or number, call state and timing, plus a
 * gift image fetched asynchronously. onActivityCreated first registers a home-key receiver, reads
 * whether the call was incoming and starts gift loading. It then fills the call details from the
 * host activity's intent. The gift comes from BaseApplication: it is shown at once if current,
 * otherwise after a one-shot GiftChangeListener fires, with display posted to the main looper.
 * Buttons open the dialer or the launch screen and finish the host. onDestroy advances a stored
 * counter, starts another load and releases the GIF and the receiver.
 */
package com.video.light.best.callflash.functions.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.BaseFragment;
import com.video.light.best.callflash.base.BasePresenter;
import com.video.light.best.callflash.bean.ContactInfo;
import com.video.light.best.callflash.bean.GiftBean;

import app.core.AdController;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import app.core.PreferenceStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * A BaseFragment whose host activity supplies the call intent; the host is finished on every exit
 * path.
 */
public class GiftCallBackActivity extends BaseFragment {


    /**
     * head binds through the librate library's R class; the other views use the app's R.
     */
    @BindView(com.magicvideo.librate.R.id.head)
    ImageView head;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.gift_content)
    View giftContent;
    @BindView(R.id.detail_head)
    View detailHead;
    @BindView(R.id.tv_callback_gift_desc)
    TextView tvCallbackGiftDesc;
    @BindView(R.id.iv_callback_gift)
    GifImageView ivCallbackGift;
    @BindView(R.id.call)
    ImageView call;

    private GiftBean gift;
    /**
     * Only assigned here, so the big layout, big placeholder and big image URL are always chosen.
     */
    private boolean isBigLayout = true;
    private String sizeSuffix;
    private String giftSuffix;
    /**
     * Registered in setupCallView and unregistered in onDestroy or before re-registering; null
     * while not registered.
     */
    private HomeKeyReceiver homeKeyReceiver;
    private String phoneNum;
    private boolean acceptedCall;
    private boolean incomingCall;
    private long firstCallTime;
    private long answerCallTime;
    private long endCallTime;
    private GifDrawable gifDrawable;
    private String eventPrefix;

    @Override
    public Object getPresenter() {
        // Each call builds a fresh plain BasePresenter; no presenter state is kept between calls.
        return newPresenter();
    }

    public BasePresenter newPresenter() {
        return new BasePresenter<>();
    }

    protected int getLayoutId() {
        sizeSuffix = isBigLayout ? "_big" : "_small";
        giftSuffix = "_gift";
        return isBigLayout ? R.layout.activity_call_back_big : R.layout.activity_call_back_small;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupCallView must run first, because it sets incomingCall, which bindCallInfo reads to
        // choose the incoming or outgoing details.
        setupCallView();
        setupContent(null);
    }

    protected void setupCallView() {
        //若已经注册过homekey就先unregister
        if (homeKeyReceiver != null) {
            getContext().unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
        homeKeyReceiver = new HomeKeyReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getContext().registerReceiver(homeKeyReceiver, filter);

        // A missing extra is treated as an incoming call.
        incomingCall = getActivity().getIntent().getBooleanExtra("isIncomingCall", true);
        eventPrefix = incomingCall ? "incomingCall_" : "outcalling_";

        detailHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();

                    // ACTION_CALL_BUTTON opens the dialer; the host is finished only if the launch
                    // did not throw.
                    intent.setAction(Intent.ACTION_CALL_BUTTON);
                    GiftCallBackActivity.this.startActivity(intent);

                    if (GiftCallBackActivity.this.getActivity() != null) {
                        GiftCallBackActivity.this.getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GiftCallBackActivity.this.getActivity() != null)
                    GiftCallBackActivity.this.getActivity().finish();
            }
        });

        // The placeholder and click target are set before any gift is known, so the card works
        // even if loading never completes.
        setupGiftView();
        gift = BaseApplication.getCurrentGift();
        // A current gift is shown at once. If loading has finished with no gift, a fresh load
        // starts; otherwise this waits for the running load. A finished load leads to loadGiftData
        // whether or not it succeeded.
        if (gift != null) {
            showGiftImage();
        } else {
            if (BaseApplication.isGiftLoaded()) {
                loadGiftData();
            } else {
                BaseApplication.addGiftListener(new BaseApplication.GiftChangeListener() {
                    @Override
                    public void onGiftLoadFinished(boolean success) {
                        loadGiftData();
                        // Each listener removes itself on its first callback, so it fires once.
                        BaseApplication.removeGiftListener(this);
                    }

                    @Override
                    public void onGiftPreloaded() {
                        BaseApplication.removeGiftListener(this);
                        gift = BaseApplication.getCurrentGift();
                        // Display is posted to the main looper, so the view work runs on the UI
                        // thread whichever thread fired the callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || getActivity().isFinishing())
                                    return;
                                showGiftImage();
                            }
                        });
                    }
                });
            }
        }
    }

    private void setupGiftView() {
        giftContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), LaunchActivity.class);
                startActivity(intent);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        ivCallbackGift.setImageResource(isBigLayout ? R.drawable.gift_local_big : R.drawable.gift_local);
    }

    private void loadGiftData() {
        // The listener is registered before loadGift runs, so a callback fired during that call is
        // not missed.
        BaseApplication.addGiftListener(new BaseApplication.GiftChangeListener() {
            @Override
            public void onGiftLoadFinished(boolean success) {
                BaseApplication.removeGiftListener(this);
                gift = BaseApplication.getCurrentGift();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showGiftImage();
                    }
                });
            }

            @Override
            public void onGiftPreloaded() {
                BaseApplication.removeGiftListener(this);
                gift = BaseApplication.getCurrentGift();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showGiftImage();
                    }
                });
            }
        });
        BaseApplication.loadGift();
    }

    private void showGiftImage() {
        // Each guard returns early: no gift, no host, host finishing, or host destroyed.
        // isDestroyed exists only from API 17, and Glide rejects a destroyed host.
        if (gift == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity() != null && getActivity().isDestroyed()) {
                return;
            }
        }

        // downloadOnly yields the cached file rather than a decoded image, so GifDrawable decodes
        // and animates it. A decode failure is printed and the placeholder stays.
        Glide.with(this)
                .downloadOnly()
                .load(isBigLayout ? gift.getBigImageUrl() : gift.getSmallImageUrl())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        try {
                            gifDrawable = new GifDrawable(resource);
                            ivCallbackGift.setImageDrawable(gifDrawable);
                            gifDrawable.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The description is set at once, before the download finishes.
        tvCallbackGiftDesc.setText(R.string.callback_trigger_desc);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counter read with default 0 and stored plus one: the first destroy stores 1, the next 2.
        // Another gift load then starts.
        int last_gift_position = PreferenceStore.getInstance(getContext()).getInt("last_gift_position", 0);
        last_gift_position++;
        PreferenceStore.getInstance(getContext()).putInt("last_gift_position", last_gift_position);
        BaseApplication.loadGift();
        // Frees the GIF's decoded frame memory once the fragment is gone.
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
        if (homeKeyReceiver != null) {
            getContext().unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }

    protected void setupContent(Bundle savedInstanceState) {
        bindCallInfo();
    }

    private void bindCallInfo() {
        Intent intent = getActivity().getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        ContactInfo info = AdController.getContactInfo(getContext(), phoneNum);
        // The photo loads with a placeholder avatar shown meanwhile; an empty contact name falls
        // back to the raw number.
        Glide.with(this)
                .load(info.getPhoto())
                .apply(new RequestOptions().placeholder(R.drawable.dialog_touxiang))
                .into(head);
        if (TextUtils.isEmpty(info.getName())) {
            number.setText(phoneNum);
        } else {
            number.setText(info.getName());
        }

        if (incomingCall) {//如果是来电界面

            acceptedCall = intent.getBooleanExtra("isAcceptCall", false);
            // Missing time extras default to the current time, so the reported duration comes out
            // near 0.
            firstCallTime = intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
            answerCallTime = intent.getLongExtra("mAnswerCallTime", System.currentTimeMillis());
            endCallTime = intent.getLongExtra("mEndCallTime", System.currentTimeMillis());

            if (acceptedCall) {
                state.setText(R.string.accept_call);
                state.setTextColor(Color.parseColor("#3C4B5F"));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(answerCallTime);

                call.setImageResource(R.drawable.dialog_call);

                // Calendar.HOUR runs 0 to 11, so 0 shows as 12. Example: answered at 13:05 and
                // ended 42,500 ms later gives 1:05 PM,Calling 42 seconds, as integer division
                // drops the remainder.
                detail.setText(String.format("%d:%02d %s,Calling %d seconds", calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE), (calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM"), (endCallTime - answerCallTime) / 1000));
            } else {
                state.setText(R.string.miss_call);
                state.setTextColor(Color.parseColor("#FF5A83"));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(firstCallTime);

                call.setImageResource(R.drawable.dialog_misscall);

                // Missed calls are timed from the first ring to the end, not from an answer.
                detail.setText(String.format("%d:%02d %s,Ring %d seconds", calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE), (calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM"), (endCallTime - firstCallTime) / 1000));
            }

        } else {//如果是用户拨打

            state.setText(R.string.outgoing_call);
            // Outgoing calls show no time or duration.
            detail.setVisibility(View.GONE);

        }
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_CALL_BUTTON);
                // Starting the dialer can throw when nothing handles it; the host then stays open.
                try {
                    GiftCallBackActivity.this.startActivity(intent);
                    if (GiftCallBackActivity.this.getActivity() != null) {
                        GiftCallBackActivity.this.getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Held weakly, so the registered receiver does not keep the fragment reachable once it is
     * gone.
     */
    private static class HomeKeyReceiver extends BroadcastReceiver {
        private WeakReference<GiftCallBackActivity> activityRef;

        HomeKeyReceiver(GiftCallBackActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // ACTION_CLOSE_SYSTEM_DIALOGS is also sent for other reasons; only the homekey
                // reason closes the screen.
                boolean homekey = TextUtils.equals("homekey", reason);
                if (homekey) {
                    GiftCallBackActivity activity = activityRef.get();
                    if (activityRef != null && activity != null) {
                        FragmentActivity fragmentActivity = activity.getActivity();
                        if (fragmentActivity != null) {
                            fragmentActivity.finish();
                        }
                        // Cleared after the first home press, so later broadcasts do nothing.
                        activityRef.clear();
                    }
                }
            }
        }
    }
}
