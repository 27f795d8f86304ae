// Stand-in for the R8-renamed review manager of Play In-App Review: holds the ReviewService that asks for
// the flow and hands launching on to play core's real ReviewManager.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

import playreview.ReviewService;

public class b_2 {
    public final ReviewService a;

    public b_2(ReviewService service) {
        a = service;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return ReviewManagerFactory.create(activity).launchReviewFlow(activity, reviewInfo);
    }
}
