/*
 * Composite connect control made of a status text, a main button animated with Lottie clips, and a
 * reconnect button whose icon spins while a reconnect runs. Callers drive it through setState,
 * which picks the text, enabled flags and clip for each state, in one case based on the previous
 * state. The main button's listener is attached straight to its child view, while reconnect clicks
 * pass through onClick so the spin starts before the caller's listener runs.
 */
package com.valtavo.aaaaa.view.connectbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import free.vpn.one.R;

public class ConnectButton extends LinearLayout implements View.OnClickListener {

    /**
     * Values are distinct but not contiguous, and setState handles only these five.
     */
    public static final int STATE_NOT_CONNECTED = 1;
    public static final int STATE_STOPPING = 2;
    public static final int STATE_CONNECTED = 4;
    public static final int STATE_CONNECTING = 5;
    public static final int STATE_AUTHENTICATING = 6;

    /**
     * Source retention means lint checks that ints given to setState or stored in state are one of
     * these, with no check at runtime.
     */
    @IntDef({
            STATE_NOT_CONNECTED,
            STATE_CONNECTING,
            STATE_CONNECTED,
            STATE_AUTHENTICATING,
            STATE_STOPPING,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    private View.OnClickListener reconnectClickListener;

    private TextView stateTextView;
    private View reconnectImageLayout;
    private View reconnectButton;
    private View connectButton;
    private ImageView connectImageView;
    private LottieAnimationView connectAnimationView;

    /**
     * The state applied last; setState reads it before overwriting so that STOPPING can tell
     * whether it follows CONNECTED.
     */
    private
    @State
    int state = STATE_NOT_CONNECTED;

    public ConnectButton(Context context) {
        super(context);
        initViews();
    }

    public ConnectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ConnectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every view is looked up before setState, because the first setState enables views and resets
     * the reconnect icon.
     */
    private void initViews() {

        inflate(getContext(), R.layout.connect_button_layout, this);

        stateTextView = findViewById(R.id.connect_state_text_view);
        connectButton = findViewById(R.id.connect_button);
        connectImageView = findViewById(R.id.connect_image_view);
        connectAnimationView = findViewById(R.id.connect_animation_view);

        reconnectButton = findViewById(R.id.reconnect_button);
        reconnectImageView = findViewById(R.id.reconnect_image_view);
        reconnectTextView = findViewById(R.id.reconnect_text_view);
        reconnectImageLayout = findViewById(R.id.reconnect_image_layout);

        // Starts in NOT_CONNECTED, which plays the stopping-to-stopped clip once as the button
        // first appears.
        setState(STATE_NOT_CONNECTED);

        // Only the reconnect button routes through onClick, and the main button gets its listener
        // from setConnectButtonOnClickListener.
        reconnectButton.setOnClickListener(this);

        resetReconnectIcon();
    }

    public void setState(@State int state) {
        // A new state drops the end listener that a stopping animation left behind.
        connectAnimationView.removeAllAnimatorListeners();

        switch (state) {
            case STATE_STOPPING:

                setText(R.string.stopping);
                connectButton.setEnabled(false);
                setReconnectButtonEnabled(false);

                // The outro plays only when coming from CONNECTED: CONNECTED to STOPPING plays the
                // connected-to-stopping clip once, then its end listener loops the connecting
                // clip. From any other state the running clip is left as it is.
                if (this.state == STATE_CONNECTED) {
                    connectImageView.setVisibility(GONE);
                    connectAnimationView.setVisibility(VISIBLE);

                    // 停止的时候让动画播放完，再切换到连接中的动画让它循环播放
                    connectAnimationView.setAnimation("anim_connect_button_connected_to_stopping.json");
                    // Cancelling stops the previous playback before the newly loaded clip is
                    // played, and each branch that loads a clip follows the same steps.
                    connectAnimationView.cancelAnimation();
                    connectAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            startConnectingAnimation();
                        }
                    });
                    connectAnimationView.setRepeatCount(0);
                    connectAnimationView.playAnimation();
                }

                break;
            // NOT_CONNECTED also cancels any reconnect spin through resetReconnectIcon.
            case STATE_NOT_CONNECTED:
                setText(R.string.not_connected);
                connectButton.setEnabled(true);
                setReconnectButtonEnabled(false);

                connectImageView.setVisibility(GONE);
                connectAnimationView.setVisibility(VISIBLE);
                connectAnimationView.setAnimation("anim_connect_button_stopping_to_stopped.json");
                connectAnimationView.cancelAnimation();

                connectAnimationView.setRepeatCount(0);
                connectAnimationView.playAnimation();

                resetReconnectIcon();
                break;
            case STATE_CONNECTED:
                setText(R.string.connected);
                connectButton.setEnabled(true);

                // Reconnect is enabled only in CONNECTED, and every other state disables it.
                setReconnectButtonEnabled(true);

                connectImageView.setVisibility(GONE);
                connectAnimationView.setVisibility(VISIBLE);
                connectAnimationView.setAnimation("anim_connect_button_connecting_to_connected.json");
                connectAnimationView.cancelAnimation();
                connectAnimationView.setRepeatCount(0);
                connectAnimationView.playAnimation();

                break;
            case STATE_CONNECTING:
                setText(R.string.connecting);
                connectButton.setEnabled(false);
                setReconnectButtonEnabled(false);

                startConnectingAnimation();

                break;
            // AUTHENTICATING changes the text and flags only and keeps whatever clip was running;
            // unlike CONNECTING, it leaves the main button enabled.
            case STATE_AUTHENTICATING:
                setText(R.string.connecting);
                connectButton.setEnabled(true);
                setReconnectButtonEnabled(false);
                break;
        }

        // Stored last so that the switch above compared against the previous state.
        this.state = state;
    }

    ImageView reconnectImageView;
    private TextView reconnectTextView;

    /**
     * Loops the connecting clip until a later setState loads another clip.
     */
    private void startConnectingAnimation() {
        connectImageView.setVisibility(GONE);
        connectAnimationView.setVisibility(VISIBLE);
        connectAnimationView.setAnimation("anim_connect_button_connecting.json");
        connectAnimationView.cancelAnimation();
        connectAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        connectAnimationView.playAnimation();
    }

    /**
     * Passing null removes the listener from the inner button.
     */
    public void setConnectButtonOnClickListener(@Nullable View.OnClickListener listener) {
        connectButton.setOnClickListener(listener);
    }

    /**
     * Only stored here; onClick forwards to it after starting the spin, and with null the spin
     * still starts but no callback runs.
     */
    public void setReconnectButtonOnClickListener(@Nullable View.OnClickListener listener) {
        this.reconnectClickListener = listener;
    }

    private void setText(@StringRes int resId) {
        stateTextView.setText(resId);
    }

    /**
     * Enables the layout, text and button together so all three show the same enabled look.
     */
    private void setReconnectButtonEnabled(boolean enabled) {
        reconnectImageLayout.setEnabled(enabled);
        reconnectTextView.setEnabled(enabled);
        reconnectButton.setEnabled(enabled);
    }

    /**
     * Before any reconnect click the animator is null and only the icon is set. Cancelling a
     * running spin fires its cancel listener, which also resets the rotation to 0.
     */
    private void resetReconnectIcon() {
        reconnectImageView.setImageResource(R.drawable.ic_connect_button_reconnect_button_normal_icon);
        if (reconnectAnimator != null) {
            reconnectAnimator.cancel();
        }
    }


    private ValueAnimator reconnectAnimator;

    /**
     * The animated value runs from 0 to 360 and is applied directly as the rotation in degrees.
     */
    private void onReconnectAnimationUpdate(ValueAnimator animation) {
        float progress = (float) (animation.getAnimatedValue());
        reconnectImageView.setRotation(progress);
    }

    @Override
    public void onClick(View v) {
        // A disabled view delivers no clicks, so this runs only while CONNECTED has the reconnect
        // button enabled.
        if (v.getId() == R.id.reconnect_button) {

            // Each click builds a new animator that turns the icon once every 500 ms and repeats
            // forever, so the icon spins until resetReconnectIcon cancels it, which setState does
            // for NOT_CONNECTED.
            reconnectAnimator = ValueAnimator.ofFloat(0, 360);
            reconnectAnimator.addUpdateListener((animation -> ConnectButton.this.onReconnectAnimationUpdate(animation)));
            reconnectAnimator.setDuration(500);
            reconnectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The connecting icon shows for the whole spin, and onAnimationCancel switches
                    // back to the normal icon.
                    reconnectImageView.setImageResource(R.drawable.ic_connect_button_reconnect_button_connecting_icon);
                }

                @Override
                public final void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    reconnectImageView.setRotation(0);
                    reconnectImageView.setImageResource(R.drawable.ic_connect_button_reconnect_button_normal_icon);
                }
            });

            reconnectAnimator.setInterpolator(new LinearInterpolator());
            reconnectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            reconnectAnimator.start();

            if (reconnectClickListener != null) {
                reconnectClickListener.onClick(v);
            }
        }
    }
}
