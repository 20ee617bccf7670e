package app.core;

import android.content.Context;

import com.ixvoro.colorcall.flashlight.torch.FlashLightManager;

/**
 * The call screens' torch switch. It hands on to the flashlight module's FlashLightManager.
 */
public class FlashController {
    private final Context context;

    private FlashController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FlashController getInstance(Context context) {
        return new FlashController(context);
    }

    /**
     * Returns whether the torch took the new state.
     */
    public boolean setTorch(boolean on) {
        FlashLightManager manager = FlashLightManager.getInstance(context);
        return on ? manager.lightOn() : manager.lightOff();
    }

    /**
     * Turns the torch off. The manager stays, since the flashlight tab shares it.
     */
    public void release() {
        FlashLightManager.getInstance(context).lightOff();
    }
}
