/*
 * Launches the app through the test base, then checks two things. First, that the signed-in member
 * is 1001 and that the home list and top bar show their entries. Second, that with the server
 * stopped a ClubClient post still calls back, with a response that is not valid and that carries a
 * message.
 */
package com.normevo.millreef;

import com.normevo.millreef.activities.MainActivity;
import com.normevo.millreef.callbacks.OnFetchData;
import com.normevo.millreef.dao.ClubClient;
import com.normevo.millreef.dao.Configuration;
import com.normevo.millreef.dao.Response;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestBase {

    @Test
    public void signsInAndShowsTheHomeEntries() {
        MainActivity activity = launch();
        assertEquals(Integer.valueOf(1001), Configuration.getInstance().getMember().getMemberId());
        assertEquals(Arrays.asList("Tee Times", "Dining", "My Reservations", "Statements"), texts(homeList()));
        assertShows(activity.findViewById(R.id.topBar), "Club Member");
    }

    @Test
    public void noServerGivesAResponseThatIsNotValid() {
        server.stop();
        // A one-element array lets the anonymous callback hand the response out, since a captured
        // local must be effectively final.
        final Response[] answer = new Response[1];
        ClubClient.post(RuntimeEnvironment.getApplication(), "member/signin", null, Object.class, new OnFetchData() {
            @Override
            public void receivedData(Response response) {
                answer[0] = response;
            }
        });
        waitUntil(() -> answer[0] != null);
        assertFalse(answer[0].isValid());
        assertNotNull(answer[0].getResponseMessage());
    }
}
