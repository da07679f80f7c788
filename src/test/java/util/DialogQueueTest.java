/*
 * Tests DialogQueue, which shows queued dialog tasks one at a time while unqueued ones show at
 * once. It also covers DialogBuilder's dim, cancel and dismiss options and how DefaultWindowHolder
 * reads its params map. Each test starts from a fresh SettingActivity and resets the static
 * DialogQueue.instance so no queue state carries over. A dialog counts as shown when its holder's
 * root view is attached after the main looper has run.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import com.calroza.ai.view.activity.SettingActivity;
import com.calroza.ai.view.dialog.DefaultWindowHolder;
import com.calroza.yixiandaodi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The dialog queue, DialogBuilder's dialogs and DefaultWindowHolder's params. */
@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(SettingActivity.class);
        // Clears the shared singleton so tasks left pending by another test cannot affect this
        // one.
        DialogQueue.instance = null;
    }

    private DefaultWindowHolder holder(Map<String, Object> params) {
        // putIfAbsent keeps any content or confirm text a test has already set and fills in the
        // rest.
        params.putIfAbsent("content", "内容");
        params.putIfAbsent("confirm_text", "确定");
        return new DefaultWindowHolder(activity, params, R.layout.popupwindow_default);
    }

    private static boolean onScreen(DefaultWindowHolder holder) {
        shadowOf(Looper.getMainLooper()).idle();
        return holder.rootView.isAttachedToWindow();
    }

    @Test
    public void queuedDialogsShowOneAtATime() {
        DefaultWindowHolder first = holder(new HashMap<>());
        DefaultWindowHolder skipped = holder(new HashMap<>());
        DefaultWindowHolder next = holder(new HashMap<>());
        DefaultWindowHolder unqueued = holder(new HashMap<>());
        DialogQueue queue = DialogQueue.getInstance();
        // A second argument of true puts the task in the queue, and false shows it at once
        // whatever is queued.
        queue.enqueue(new DialogQueue.DialogBuilder(activity).showDialog(first, ok -> ok), true);
        DialogQueue.DialogTask ready = new DialogQueue.DialogBuilder(activity).showDialog(skipped, ok -> ok);
        // A task already marked ready is passed over when the queue advances.
        ready.ready = true;
        queue.enqueue(ready, true);
        queue.enqueue(new DialogQueue.DialogBuilder(activity).showDialog(next, ok -> ok), true);
        assertTrue(onScreen(first));
        // Only the head of the queue is on screen.
        assertFalse(onScreen(next));

        queue.enqueue(new DialogQueue.DialogBuilder(activity).showDialog(unqueued, ok -> ok), false);
        assertTrue(onScreen(unqueued));

        first.btnConfirm.performClick();
        assertFalse(onScreen(first));
        assertFalse(onScreen(skipped));
        assertTrue(onScreen(next));
        // Confirming the first dialog shows next, skipping the ready task, and the queue still
        // reports one pending task.
        assertEquals(1, queue.pending.size());
    }

    @Test
    public void taskOfFinishingActivityDoesNotHoldTheQueue() {
        DefaultWindowHolder next = holder(new HashMap<>());
        Activity finishing = Robolectric.setupActivity(SettingActivity.class);
        // A task from a finishing activity must not block the queue, so the next queued task shows
        // at once.
        finishing.finish();
        DialogQueue queue = DialogQueue.getInstance();
        queue.enqueue(new DialogQueue.DialogBuilder(finishing).showDialog(holder(new HashMap<>()), ok -> ok), true);
        queue.enqueue(new DialogQueue.DialogBuilder(activity).showDialog(next, ok -> ok), true);
        assertTrue(onScreen(next));
    }

    @Test
    public void builderDimsCancelsAndDismissesAsSet() {
        DefaultWindowHolder dimmed = holder(new HashMap<>());
        // A null result function, with the builder left at its defaults.
        DialogQueue.getInstance().enqueue(new DialogQueue.DialogBuilder(activity).showDialog(dimmed, null), false);
        View backdrop = (View) dimmed.rootView.getParent();
        // The backdrop behind the window carries the dim colour, and because dialogs are
        // cancelable by default, clicking it dismisses the dialog.
        assertEquals(0x7F000000, ((ColorDrawable) backdrop.getBackground()).getColor());
        backdrop.performClick();
        assertFalse(onScreen(dimmed));

        DefaultWindowHolder plain = holder(new HashMap<>());
        DialogQueue.DialogBuilder builder = new DialogQueue.DialogBuilder(activity)
                .setDimBackground(false).setCancelable(false);
        boolean[] accept = {false};
        // The function's result decides whether a confirm click closes the dialog: false keeps it
        // open and true dismisses it.
        DialogQueue.getInstance().enqueue(builder.showDialog(plain, ok -> accept[0]), false);
        backdrop = (View) plain.rootView.getParent();
        // Without dimming, the backdrop has no background, and with cancelable turned off,
        // clicking it does nothing.
        assertNull(backdrop.getBackground());
        backdrop.performClick();
        plain.btnConfirm.performClick();
        assertTrue(onScreen(plain));
        accept[0] = true;
        plain.btnConfirm.performClick();
        assertFalse(onScreen(plain));
    }

    @Test
    public void defaultWindowHonoursItsParams() {
        DefaultWindowHolder bare = holder(new HashMap<>());
        // With no title or cancel_text, the title, cancel button and divider are all hidden.
        assertEquals(View.GONE, bare.tvTitle.getVisibility());
        assertEquals(View.GONE, bare.btnCancel.getVisibility());
        assertEquals(View.GONE, bare.vLine.getVisibility());
        assertEquals("内容", bare.tvContent.getText().toString());

        Map<String, Object> params = new HashMap<>();
        params.put("title", "提示");
        params.put("content", "<b>加粗</b>");
        // Setting content_html to true renders content as HTML, so the bold tag becomes a
        // StyleSpan over its text and the tags themselves are not shown.
        params.put("content_html", true);
        params.put("cancel_text", "取消");
        params.put("confirm_text_color", Color.RED);
        DefaultWindowHolder full = holder(params);
        assertEquals(View.VISIBLE, full.tvTitle.getVisibility());
        assertEquals("提示", full.tvTitle.getText().toString());
        assertEquals("加粗", full.tvContent.getText().toString());
        assertEquals(1, ((Spanned) full.tvContent.getText()).getSpans(0, 2, StyleSpan.class).length);
        assertEquals(View.VISIBLE, full.btnCancel.getVisibility());
        assertEquals(View.VISIBLE, full.vLine.getVisibility());
        assertEquals(Color.RED, full.btnConfirm.getCurrentTextColor());
    }
}
