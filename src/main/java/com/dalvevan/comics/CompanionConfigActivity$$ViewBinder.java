/*
 * Binds the views of the companion watch face settings screen to fields of a
 * CompanionConfigActivity, and later clears them. bind looks up each view by its resource id in
 * the given source and assigns it to the matching target field. unbind sets the same thirteen
 * fields back to null, so the two methods must stay in step whenever a bound field is added or
 * removed.
 */
package com.dalvevan.comics;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;

/**
 * The bound T lets this binder fill a subclass of the activity as well. The fields are written
 * directly from this class, so they cannot be private.
 */
public class CompanionConfigActivity$$ViewBinder<T extends CompanionConfigActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception that names the field from the description string when
    // the id is missing from the inflated layout. bind must therefore run after setContentView.
    view = (View) finder.findRequiredView(source, R.id.toolbar_activity_material_watch_face_config, "field 'mToolbar'");
    // castView checks the found view against the field type and reports the same field description
    // if the types do not match.
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar_activity_material_watch_face_config, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.ivWatchCoreBanner, "field 'mBannerImageView'");
    target.mBannerImageView = (ImageView) finder.castView(view, R.id.ivWatchCoreBanner, "field 'mBannerImageView'");
    view = (View) finder.findRequiredView(source, R.id.style_Spinner_ConfigCompanion, "field 'spStyle'");
    target.spStyle = (Spinner) finder.castView(view, R.id.style_Spinner_ConfigCompanion, "field 'spStyle'");
    view = (View) finder.findRequiredView(source, R.id.background_RelativeLayout_ConfigCompanion, "field 'rBackgroundContainer'");
    // Container fields are declared as plain View, so they need no cast and any layout type may
    // sit behind these ids.
    target.rBackgroundContainer = view;
    view = (View) finder.findRequiredView(source, R.id.background_Spinner_ConfigCompanion, "field 'spBackground'");
    target.spBackground = (Spinner) finder.castView(view, R.id.background_Spinner_ConfigCompanion, "field 'spBackground'");
    view = (View) finder.findRequiredView(source, R.id.showDate_RelativeLayout_ConfigCompanion, "field 'rShowDateContainer'");
    target.rShowDateContainer = view;
    view = (View) finder.findRequiredView(source, R.id.showDate_CheckBox_ConfigCompanion, "field 'cbShowDate'");
    target.cbShowDate = (CheckBox) finder.castView(view, R.id.showDate_CheckBox_ConfigCompanion, "field 'cbShowDate'");
    view = (View) finder.findRequiredView(source, R.id.dateFormat_RelativeLayout_ConfigCompanion, "field 'rDateFormatContainer'");
    target.rDateFormatContainer = view;
    view = (View) finder.findRequiredView(source, R.id.dateFormat_Spinner_ConfigCompanion, "field 'spDateFormat'");
    target.spDateFormat = (Spinner) finder.castView(view, R.id.dateFormat_Spinner_ConfigCompanion, "field 'spDateFormat'");
    view = (View) finder.findRequiredView(source, R.id.timeFormat_RelativeLayout_ConfigCompanion, "field 'rTimeFormatContainer'");
    target.rTimeFormatContainer = view;
    view = (View) finder.findRequiredView(source, R.id.timeFormat_Spinner_ConfigCompanion, "field 'spTimeFormat'");
    target.spTimeFormat = (Spinner) finder.castView(view, R.id.timeFormat_Spinner_ConfigCompanion, "field 'spTimeFormat'");
    view = (View) finder.findRequiredView(source, R.id.animate_RelativeLayout_ConfigCompanion, "field 'rAnimateContainer'");
    target.rAnimateContainer = view;
    view = (View) finder.findRequiredView(source, R.id.animate_CheckBox_ConfigCompanion, "field 'cbAnimate'");
    target.cbAnimate = (CheckBox) finder.castView(view, R.id.animate_CheckBox_ConfigCompanion, "field 'cbAnimate'");
  }

  /**
   * Drops the references taken in bind. The fields then stay null until bind runs again, so any
   * use in between sees null.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mBannerImageView = null;
    target.spStyle = null;
    target.rBackgroundContainer = null;
    target.spBackground = null;
    target.rShowDateContainer = null;
    target.cbShowDate = null;
    target.rDateFormatContainer = null;
    target.spDateFormat = null;
    target.rTimeFormatContainer = null;
    target.spTimeFormat = null;
    target.rAnimateContainer = null;
    target.cbAnimate = null;
  }
}
