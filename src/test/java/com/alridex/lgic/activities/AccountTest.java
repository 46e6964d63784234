/*
 * Checks the Account screen, which shows a student's fee statement, against the test school
 * server. `open` stores a logged-in user with the given display name and an account key, then
 * builds the activity, which requests the statement. The tests cover a full statement with a total
 * due and invoices that expand when tapped, an answer without success for another name, a request
 * to an unreachable address, and an HTML page given to `AccountDetailsApi`, which reports it as a
 * failure.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.api.AccountDetailsApi;
import com.github.florent37.expansionpanel.ExpansionLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    private Account open(String name) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("primaryColor", "#1E88E5").putString("userName", "ram01").putString("name", name)
                .putString("app_user_id", "101").putString("account_keyram01", "acc-5001").commit();
        return Robolectric.buildActivity(Account.class).setup().get();
    }

    @Test
    public void showsTheStatementWithExpandableInvoices() {
        Account account = open("Ram Sharma");
        RecyclerView list = (RecyclerView) account.findViewById(R.id.recyclerView);
        // Waits for at least three laid-out rows, so the invoice at row 2 exists before it is
        // read.
        await(() -> list.getAdapter() != null && list.getChildCount() >= 3);

        // Four rows in the statement; row 0 shows the total due.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Rs. 4500", ((TextView) list.getChildAt(0).findViewById(R.id.total_due_ammount)).getText().toString());
        View invoice = list.getChildAt(2);
        ExpansionLayout panel = (ExpansionLayout) invoice.findViewById(R.id.expansion_view_layout);
        // Each invoice starts collapsed, and tapping its month header expands it and shows its
        // category list.
        assertTrue(!panel.isExpanded());
        invoice.findViewById(R.id.month_content).performClick();
        assertTrue(panel.isExpanded());
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.recycler_view_category).getVisibility());
    }

    @Test
    public void anAnswerWithoutSuccessShowsNoStatement() {
        // Opened under a different name, the request gets an answer without success.
        Account account = open("Someone Else");
        ProgressBar progress = (ProgressBar) account.findViewById(R.id.progressBar);
        // The progress bar turning GONE marks the end of loading, since no adapter will ever
        // appear.
        await(() -> progress.getVisibility() == View.GONE);

        assertNull(((RecyclerView) account.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void aFailedRequestEndsTheLoadingWithNoStatement() {
        // Port 1 on the local host has nothing to answer, so the request fails. The `finally`
        // restores the property, because it is read across the whole JVM and would break later
        // tests.
        System.setProperty("lgic.server", "http://127.0.0.1:1");
        try {
            Account account = open("Ram Sharma");
            await(() -> account.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            assertNull(((RecyclerView) account.findViewById(R.id.recyclerView)).getAdapter());
        } finally {
            System.setProperty("lgic.server", server.url());
        }
    }

    @Test
    public void aWebPageForAnAnswerIsAFailure() {
        // This route answers with a web page instead of JSON.
        server.route("/api/v1/get_student_account_details/acc-page", request -> "<html><body>Not found</body></html>");
        String[] answer = new String[1];
        new AccountDetailsApi().requestAccountDetails("101", "acc-page", "Ram Sharma", (message, response) -> answer[0] = message);
        await(() -> answer[0] != null);
        // The callback's first argument is the message, and the string "false" marks the failure.
        assertEquals("false", answer[0]);
    }
}
