/*
 * Shows dialogs one at a time in arrival order through a single shared queue. enqueue with queued
 * true appends a task and shows it only if the queue was empty, and the shown task stays at the
 * head while visible. When a dialog built by DialogBuilder is dismissed, its listener calls
 * onDialogDismissed, which removes that head and shows the next task. Tasks reach the queue
 * through peekInstance, which returns the static field without creating it, so getInstance must
 * have run before a built dialog is shown or dismissed.
 */
package util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.calroza.yixiandaodi.R;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import ui.base.BaseView;

public class DialogQueue {
    public static DialogQueue instance;
    public Queue<DialogTask> pending;
    public static DialogQueue peekInstance() {
        return instance;
    }

    /**
     * Creates the instance on first use and also rebuilds the queue if it is null.
     */
    public static DialogQueue getInstance() {
        if (instance == null) {
            instance = new DialogQueue();
        }
        if (instance.pending == null) {
            instance.pending = new ConcurrentLinkedQueue<>();
        }
        return instance;
    }

    /**
     * With queued false the task is shown at once and never enters the queue, so its dismissal
     * does not advance it.
     */
    public void enqueue(DialogTask task, boolean queued) {
        if (!queued) {
            task.show();
            return;
        }
        // A non-empty queue means its head is already on screen, so the new task just waits at the
        // end.
        if (pending.size() > 0) {
            pending.offer(task);
        } else {
            pending.offer(task);
            showNext();
        }
    }

    public void onDialogDismissed(DialogTask task) {
        // Only the head is removed, and only then does the next task show; dismissing a task that
        // is not the head, such as an unqueued one, leaves the queue and the head as they are.
        if (pending.peek() == task) {
            pending.poll();
            showNext();
        }
    }

    /**
     * Heads whose ready flag is true are dropped without showing and the search continues; the
     * first one not ready is shown but left at the head until dismissed.
     */
    public final void showNext() {
        DialogTask task = pending.peek();
        if (task != null) {
            if (task.ready) {
                pending.poll();
                showNext();
            } else {
                task.show();
            }
        }
    }

    public static abstract class DialogTask {

        /**
         * Marks a task to be skipped by showNext.
         */
        public boolean ready = false;


        public abstract void show();

        public abstract void dismiss();

        /**
         * No-op hooks; the task created in showDialog does not override them, so the calls there
         * do nothing unless this base class changes.
         */
        public void onDialogCreated(Dialog dialog) {
        }

        public void onViewBound(BaseView v) {

        }
    }

    /**
     * Defaults: dimmed, cancelable, animated and no soft-input resize; animated and
     * adjustSoftInput have no setters and are set through their public fields.
     */
    public static class DialogBuilder {
        public final Activity activity;
        public boolean dimBackground = true;
        public DialogTask task;
        public boolean cancelable = true;
        public boolean animated = true;

        public DialogBuilder(@NonNull final Activity activity) {
            this.activity = activity;
        }

        public boolean adjustSoftInput = false;

        public DialogBuilder setDimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public final Dialog createDialog() {
            final Dialog dialog = new Dialog(activity, R.style.MenuTheme);
            // Touches outside do not cancel; when cancelable, taps on the backdrop are handled by
            // a click listener in showDialog instead.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Builds the dialog but does not show it; the returned task is what enqueue or a direct
         * show displays.
         */
        public <T> DialogTask showDialog(BaseView<T> view, ShowInterceptor<T> listener) {
            final Dialog dialog = createDialog();
            if (adjustSoftInput) {
                Window window = dialog.getWindow();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            // A full-screen backdrop with the view centered at its own wrapped size.
            FrameLayout contentView = new FrameLayout(activity);
            if (dimBackground) {
                // ARGB with alpha 0x7F, about half-transparent black.
                int dimColor = 0x7F000000;
                contentView.setBackgroundColor(dimColor);
            }
            ViewGroup.LayoutParams contentViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            containerParams.gravity = Gravity.CENTER;
            // A view can have only one parent, so onDismiss removes it again, letting the same
            // rootView be added to a later dialog.
            contentView.addView(view.rootView, containerParams);
            dialog.addContentView(contentView, contentViewParams);

            final DialogTask task = new DialogTask() {
                @Override
                public void show() {
                    // A finishing activity has no usable window for the dialog, so showing is
                    // skipped and the task leaves the queue as a dismissed one does.
                    if (activity.isFinishing()) {
                        peekInstance().onDialogDismissed(this);
                        return;
                    }
                    if (animated) {
                        // The view slides up from 300 pixels below while the backdrop fades in,
                        // both over 100 ms.
                        TranslateAnimation animationContainer = new TranslateAnimation(0, 0, 300, 0);
                        animationContainer.setDuration(100);
                        AlphaAnimation animationAlpha = new AlphaAnimation(0f, 1);
                        animationAlpha.setDuration(100);
                        contentView.startAnimation(animationAlpha);
                        view.rootView.startAnimation(animationContainer);
                        dialog.show();
                    } else {
                        dialog.show();
                    }
                }

                @Override
                public void dismiss() {
                    dialog.dismiss();
                }
            };
            task.onViewBound(view);
            task.onDialogCreated(dialog);
            // Runs for every dismissal, including back-key cancels and task.dismiss, so the queue
            // advances on each.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    peekInstance().onDialogDismissed(task);
                    contentView.removeAllViews();
                }
            });
            // Controls the back key; outside taps never cancel because of createDialog.
            dialog.setCancelable(cancelable);
            if (cancelable) {
                // Taps on the dimmed backdrop dismiss; taps that the child view consumes do not
                // reach this listener.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        task.dismiss();
                    }
                });
            }
            // The interceptor dismisses the task of this call, not the field, which a later
            // showDialog on the same builder replaces.
            this.task = task;
            view.setListener(new ShowInterceptor<T>() {
                @Override
                public boolean shouldShow(T t) {

                    // A null listener always yields false and leaves the dialog open; true from
                    // the caller's listener closes the dialog and is passed on.
                    if (listener != null && listener.shouldShow(t)) {
                        task.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            return task;
        }
    }

    /**
     * Asked with a value from the view; returning true closes the dialog that showDialog built.
     */
    public interface ShowInterceptor<Y> {
        boolean shouldShow(Y t);
    }
}
