/*
 * Shows the remaining free time, capped at nine hours, as a disabled seek bar. A time label
 * follows the thumb, and a looping Lottie tail sits beside it. Every change to the remaining
 * seconds goes through setLeftTime or addSeconds, which clamp it to 0..32400, store it in
 * AppSettings and redraw through animateProgress. show() starts a one-second tick, posted on this
 * view, that counts down and notifies the TimeEndListener at zero; hide() stops it. Label and tail
 * positions rely on offsets cached in onLayout.
 */
package com.valtavo.freetime.view.countdownview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;
import com.valtavo.app.utils.AppSettings;
import com.valtavo.ss.utils.AppExecutors;
import com.valtavo.ss.utils.DimenUtils;
import com.valtavo.ss.utils.DrawableUtils;
import com.valtavo.ss.utils.IoUtils;
import com.valtavo.ss.utils.JsonUtils;
import com.valtavo.ss.view.seekbar.FixCrashSeekBar;
import com.valtavo.ss.view.seekbar.ThumbDefinitions;

import free.vpn.one.R;

import java.util.Locale;

public class FreeTimeCountDownView extends LinearLayout {
    /**
     * Remaining free time in seconds, kept between 0 and 9 * 3600 by the setters.
     */
    private long leftTime;
    private TextView timeText;
    private FixCrashSeekBar seekBar;
    private ViewGroup timeLayout;

    private TimeEndListener listener;

    /**
     * Held in a field so that removeCallbacks receives the same instance that was posted.
     */
    private Runnable tickRunnable;

    private LottieAnimationView animationView;

    public FreeTimeCountDownView(Context context) {
        this(context, null);
    }

    public FreeTimeCountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeTimeCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.free_time_countdown_view, this);

        timeText = findViewById(R.id.left_free_time_text_view);
        timeLayout = findViewById(R.id.get_time_layout);
        seekBar = findViewById(R.id.main_seek_bar);
        animationView = findViewById(R.id.lottie_animation_view);
        // Kept hidden until show(), so the tail appears only while counting down.
        animationView.setVisibility(GONE);

        tickRunnable = this::onTick;

        // init seek bar
        Drawable thumbDrawable = DrawableUtils.getDrawable(R.drawable.ic_free_time_countdown_seek_bar_thumb);

        ThumbDefinitions.Thumb thumb = new ThumbDefinitions.Thumb();
        thumb.setStateDrawable(ThumbDefinitions.ThumbState.STATE_PRESSED, thumbDrawable);
        thumb.setStateDrawable(ThumbDefinitions.ThumbState.STATE_NORMAL, thumbDrawable);
        thumb.setStateDrawable(ThumbDefinitions.ThumbState.STATE_DISABLED, thumbDrawable);

        seekBar.setThumb(thumb);
        seekBar.setBarHeight(DimenUtils.dpToPx(8));


        float radius = DimenUtils.dpToPx(4);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setCornerRadius(radius);
        bgDrawable.setColor(Color.TRANSPARENT);

        seekBar.setBgDrawable(bgDrawable);

        int start = 0xFFFFC000;
        int end = 0xFFFFEE9A;
        GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {start, end});
        progressDrawable.setCornerRadius(DimenUtils.dpToPx(4));
        seekBar.setProgressDrawable(progressDrawable);

        // Progress runs 0..1000 across the nine-hour range; the bar is disabled, so it only
        // displays time and cannot be dragged.
        seekBar.max = 1000;
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        seekBar.postInvalidate();

        // Reading and parsing the animation asset is moved out of the constructor onto the
        // main-thread executor.
        AppExecutors.getInstance().mainThread().execute(this::loadTailAnimation);
    }

    /**
     * Runs once per second while shown: removes a second, then either notifies the listener at
     * zero, which ends the chain, or queues the next tick.
     */
    private void onTick() {
        addSeconds(-1);
        if (leftTime <= 0) {
            if (listener != null) {
                listener.timeEnd();
            }
        } else {
            scheduleTick();
        }
    }

    private void loadTailAnimation() {
        String jsonString = IoUtils.readAsset("free_time_follow_tail_anim.json");
        // Index 0 is used as the width and index 1 as the height, applied as layout pixels in
        // applyAnimation.
        int[] size = JsonUtils.getSize(jsonString);

        int width = size[0];
        int height = size[1];

        // Parsed synchronously with the view id as the cache key; a failed parse leaves getValue()
        // null, which applyAnimation checks.
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromJsonStringSync(jsonString, String.valueOf(animationView.getId()));

        // The tail animation repeats without end.
        animationView.setRepeatCount(LottieDrawable.INFINITE);

        // Posted to the view, so the size and composition are applied in a later main-thread pass.
        animationView.post(() -> applyAnimation(width, height, result));
    }

    private void applyAnimation(int width, int height, LottieResult<LottieComposition> result) {
        ViewGroup.LayoutParams params = animationView.getLayoutParams();
        // The size read from the asset overrides whatever size the layout gave the view.
        params.width = width;
        params.height = height;
        animationView.setLayoutParams(params);

        // The composition is applied only when result.getValue() is non-null; otherwise the
        // animation view stays empty.
        if (result.getValue() != null) {
            animationView.setComposition(result.getValue());
            animationView.playAnimation();
        }
    }

    /**
     * Reloads the stored value, which is clamped and redrawn like any other set.
     */
    public final void refreshLeftTime() {
        setLeftTime(AppSettings.getFreeTimeLeft());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    private float seekBarX;
    private int timeLayoutWidth;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Cached for updateViewPositions, which runs on animation frames without measuring again.
        seekBarX = seekBar.getX();
        timeLayoutWidth = timeLayout.getMeasuredWidth();

        // Centres the tail vertically on the seek bar track.
        animationView.setTranslationY(seekBar.getY() + seekBar.getMeasuredHeight() / 2f
                - animationView.getMeasuredHeight() / 2f);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Posted so the thumb position is measured before the progress is drawn.
            seekBar.post(this::animateProgress);
        }
    }

    /**
     * While true, animateProgress returns at once, so neither the bar nor the time text changes;
     * leftTime and the stored value still do.
     */
    private boolean progressLocked = false;

    private void animateProgress() {
        if (progressLocked) {
            return;
        }

        // Maps seconds onto 0..1000 over 32400 s; for example, 16200 s gives round(0.5 * 1000) =
        // 500.
        int targetProgress = Math.round(leftTime / ((float) 9 * 3600) * 1000);

        int currentProgress = seekBar.getProgress();
        // Only a rise of two or more steps is animated, such as after adding minutes; one-second
        // ticks and decreases jump straight to the target.
        if (targetProgress - currentProgress > 1) {
            ValueAnimator progressAnimator = ValueAnimator.ofInt(currentProgress, targetProgress);
            progressAnimator.setDuration(1000);
            progressAnimator.setInterpolator(new AccelerateInterpolator());
            progressAnimator.addUpdateListener(this::onProgressUpdate);
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Scale X goes from 1 to 0 and back twice, squeezing the time label in a
                    // double flip once the bar has filled.
                    ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1, 0, 1, 0, 1);
                    scaleAnimator.addUpdateListener(FreeTimeCountDownView.this::onScaleUpdate);
                    scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    scaleAnimator.setDuration(1500);
                    scaleAnimator.start();
                }
            });
            progressAnimator.start();
        } else {
            seekBar.setProgress(targetProgress);
            seekBar.postInvalidate();
            updateViewPositions();
        }

        // Runs at once even when an animation was started, so the text leads the bar. Formatted as
        // H:MM:SS, so 3725 s gives 1:02:05.
        long hour = leftTime / 3600;
        long min = (leftTime % 3600) / 60;
        timeText.setText(String.format(Locale.getDefault(), "%d:%02d:%02d",
                hour, min, (leftTime % 60)));
    }

    private void onProgressUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // A frame is applied only when its animated value is not above leftTime; other frames are
        // skipped and the bar stays where it was.
        if (value <= leftTime) {
            seekBar.setProgress(value);
            seekBar.postInvalidate();
            updateViewPositions();
        }
    }

    private void updateViewPositions() {
        // Uses seekBarX and timeLayoutWidth from the latest onLayout. The label is centred over
        // the thumb, and the tail starts at the thumb's right edge, pulled back 4 dp.
        int thumbCenterX = seekBar.getThumbCenterX();
        timeLayout.setTranslationX(seekBarX + thumbCenterX - timeLayoutWidth / 2f);

        animationView.setTranslationX(seekBarX + thumbCenterX + seekBar.getThumbWidth() / 2f
                - DimenUtils.dpToPx(4));
    }

    private void onScaleUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        // Only the horizontal scale changes, so the label narrows and widens around its centre.
        timeLayout.setScaleX(scale);
    }

    public void setListener(TimeEndListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps to 0..32400 seconds before storing, so an input of 40000 is saved as 32400 and -5 is
     * saved as 0.
     */
    public void setLeftTime(long timeInSeconds) {
        leftTime = timeInSeconds;

        if (leftTime > 3600 * 9) {
            leftTime = 3600 * 9;
        }
        if (leftTime < 0) {
            leftTime = 0;
        }

        AppSettings.setFreeTimeLeft(leftTime);

        animateProgress();
    }

    /**
     * Negative minutes subtract time, with the same clamping.
     */
    public final void addMinutes(long minutes) {
        addSeconds(minutes * 60);
    }

    /**
     * Shares the clamp, store and redraw steps of setLeftTime but adds to the current value.
     * Reaching zero here does not call the listener; only onTick does.
     */
    private void addSeconds(long seconds) {
        leftTime += seconds;

        if (leftTime > 3600 * 9) {
            leftTime = 3600 * 9;
        }
        if (leftTime < 0) {
            leftTime = 0;
        }

        AppSettings.setFreeTimeLeft(leftTime);

        animateProgress();
    }

    /**
     * Starts counting down one second from now; calling it again restarts the delay instead of
     * adding a second tick.
     */
    public final void show() {
        scheduleTick();
        animationView.setVisibility(VISIBLE);
    }

    public final void hide() {
        removeCallbacks(tickRunnable);
        animationView.setVisibility(GONE);
    }

    private void scheduleTick() {
        // Removing first keeps at most one tick pending.
        removeCallbacks(tickRunnable);
        postDelayed(tickRunnable, 1000);
    }

    public final boolean isTimeUp() {
        return leftTime <= 0;
    }

    public final void unlockProgress() {
        progressLocked = false;
    }

    public final void lockProgress() {
        progressLocked = true;
    }
}
