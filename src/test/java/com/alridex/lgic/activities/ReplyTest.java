/*
 * Exercises the Reply screen for one complaint thread against the test server. The screen is
 * opened with the extras the complaint list sends, the thread is loaded into a RecyclerView, and
 * sending a reply appends it to the list and stores it on the server. The thread helper asks the
 * server directly through ReplyService, so what was stored is checked independently of the screen.
 * A send refused by the server shows a snackbar and keeps the typed text.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.adapter.ReplyAdapter;
import com.alridex.lgic.api.ReplyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ReplyTest extends ServerTest {

    /** Reply opened on complaint 7 the way the complaint list opens it. */
    private static Reply open() {
        // The extras carry the complaint's id and type, which the screen sends to the server,
        // together with the title, message, author and date it shows in the header.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Reply.class)
                .putExtra("id", "7").putExtra("type", "complaint").putExtra("title", "Teachers")
                .putExtra("message", "The maths homework is not checked.").putExtra("addedBy", "Ram Sharma")
                .putExtra("date", "2025-02-20 09:15:00").putExtra("userThumb", "");
        Reply activity = Robolectric.buildActivity(Reply.class, intent).setup().get();
        // Idling the main looper runs the work that setup posted, so the first load has started
        // before the test polls.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ReplyAdapter adapter(Reply activity) {
        return (ReplyAdapter) ((RecyclerView) activity.findViewById(R.id.replyListView)).getAdapter();
    }

    private static String thread() {
        final String[] answer = new String[1];
        // Calls the service directly with the user id, key, complaint id and type; the callback
        // stores the answer, which is returned once it has arrived.
        new ReplyService().getReplyList("101", "key-ram-101", "7", "complaint", data -> answer[0] = data);
        await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theThreadLoadsAndASentReplyIsAddedAndStored() {
        // The login comes from ComplainTest, so this test uses the same user, key and name as the
        // complaint tests.
        ComplainTest.logIn("ram01", "101", "key-ram-101", "Ram Sharma");
        Reply activity = open();
        ReplyAdapter adapter = adapter(activity);
        // Two items: the header at position 0 plus the reply already stored for complaint 7.
        await(() -> adapter.getItemCount() == 2);
        RecyclerView list = activity.findViewById(R.id.replyListView);
        // The header is created and bound by hand, so its views can be read without depending on
        // what the RecyclerView has laid out.
        RecyclerView.ViewHolder header = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(header, 0);
        assertEquals("Teachers", ((TextView) header.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals("Ram Sharma", ((TextView) header.itemView.findViewById(R.id.from)).getText().toString());

        EditText input = activity.findViewById(R.id.replyET);
        input.setText("Thank you, waiting for it");
        activity.findViewById(R.id.sendBtn).performClick();
        // A successful send adds one item locally, bringing the count from 2 to 3.
        await(() -> adapter.getItemCount() == 3);
        assertEquals("", input.getText().toString());
        assertTrue(thread().contains("Thank you, waiting for it"));
        String longReply = "From Monday the maths homework is checked in class every day, and the marks go home on Friday.";
        input.setText(longReply);
        activity.findViewById(R.id.sendBtn).performClick();
        await(() -> adapter.getItemCount() == 4);
        // Scrolling to position 3 and idling lays out that row, so
        // findViewHolderForAdapterPosition returns a holder instead of null.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.replyMessage);
        assertEquals(longReply, shown.getText().toString());
        // Native graphics mode measures and wraps text for real, so a reply this long spans
        // several lines.
        assertTrue(shown.getLineCount() > 1);
        // The text layout's height equals the view's inner height, so the row is neither clipped
        // nor padded beyond its lines.
        assertEquals(shown.getLayout().getHeight(), shown.getHeight() - shown.getTotalPaddingTop() - shown.getTotalPaddingBottom());

        input.setText("");
        // An empty input is not sent: the item count stays at 4.
        activity.findViewById(R.id.sendBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, adapter.getItemCount());
        // Counts the occurrences of the field name in the raw thread. For example, three replies
        // give four pieces when split, so the result is 3, which is one stored reply plus the two
        // sent here.
        assertEquals(3, thread().split("reply_message").length - 1);
    }

    @Test
    public void aFailedReplyShowsItsMessageAndKeepsTheText() {
        // Any key other than key-ram-101 makes the server refuse the reply.
        ComplainTest.logIn("ram01", "101", "wrong-key", "Ram Sharma");
        Reply activity = open();
        EditText input = activity.findViewById(R.id.replyET);
        input.setText("Any news?");
        activity.findViewById(R.id.sendBtn).performClick();
        // The snackbar's text view exists only once the failure has been reported, so the test
        // waits for it to appear.
        await(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.sendingComplaintFailed),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertEquals("Any news?", input.getText().toString());
    }
}
