/*
 * Feeds a PollfishRewardedSurveysAdapter a fixed sequence of survey callbacks and records each
 * event it emits with its properties, checking how the callbacks map to ad events and that a
 * user's rejection is reported only for the opening in which it happened.
 */
package com.drabenex.ads.pollfish;

import static org.junit.Assert.assertEquals;

import com.pollfish.callback.SurveyInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

public class PollfishRewardedSurveysAdapterTest {
    @Test
    public void surveyCallbacksBecomeAdEventsWithTheCancelReasonResetOnEachOpening() {
        PollfishRewardedSurveysAdapter adapter = new PollfishRewardedSurveysAdapter();
        List<String> events = new ArrayList<>();
        // The callback is a Kotlin function type returning Unit, so the Java lambda must return
        // Unit.INSTANCE.
        adapter.setEventCallback((event, properties) -> {
            events.add(event + " " + properties);
            return Unit.INSTANCE;
        });
        // Its price 120, class, reward name and reward value 50 appear as the properties of the
        // LOADED and IMPRESSION events.
        SurveyInfo survey = new SurveyInfo(120, "Pollfish/Basic", "Coins", 50);

        adapter.onPollfishSurveyReceived(survey);
        adapter.onPollfishOpened();
        adapter.onUserRejectedSurvey();
        adapter.onPollfishClosed();
        adapter.onPollfishOpened();
        adapter.onPollfishSurveyCompleted(survey);
        adapter.onPollfishClosed();
        adapter.onPollfishSurveyNotAvailable();

        String survey120 = "{price=120, class=Pollfish/Basic, reward_value=50, reward_name=Coins}";
        // Rejection emits nothing by itself: the next close emits CLOSED then CANCELED with
        // rejected_by_user. The second opening clears that reason, so its close is followed by
        // COMPLETED, and completion itself emits IMPRESSION.
        assertEquals(Arrays.asList("LOADED " + survey120, "SHOW {}", "CLOSED {}", "CANCELED {error=rejected_by_user}",
                "SHOW {}", "IMPRESSION " + survey120, "CLOSED {}", "COMPLETED {}", "FAILED_LOAD {}"), events);
    }
}
