/*
 * Binds LauncherActivity's views. The constructor finds three required RelativeLayouts by id and
 * stores them in the activity's fields, and it wires the start button to target.start(). unbind()
 * undoes each step, so the activity and its views are no longer held.
 */
package com.jalbeza.app.flies_lock_screen.activities;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbeza.app.flies_lock_screen.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  private View viewButtonStart;

  public LauncherActivity_ViewBinding(LauncherActivity target) {
    // Searches from the window's decor view, so the content view must already be set, or a
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public LauncherActivity_ViewBinding(final LauncherActivity target, View source) {
    this.target = target;

    View view;
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", RelativeLayout.class);
    target.textViewRecommendedAppsHelper = Utils.findRequiredViewAsType(source, R.id.textViewRecommendedAppsHelper, "field 'textViewRecommendedAppsHelper'", RelativeLayout.class);
    target.list_view_box = Utils.findRequiredViewAsType(source, R.id.list_view_box, "field 'list_view_box'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.buttonStart, "method 'start'");
    viewButtonStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
  }

  @Override
  public void unbind() {
    LauncherActivity target = this.target;
    // After the first unbind target is null, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerContainer = null;
    target.textViewRecommendedAppsHelper = null;
    target.list_view_box = null;

    viewButtonStart.setOnClickListener(null);
    viewButtonStart = null;
  }
}
