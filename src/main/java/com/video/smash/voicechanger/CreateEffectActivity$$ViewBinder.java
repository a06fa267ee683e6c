/*
 * Copies nine views out of the source into the matching fields of CreateEffectActivity by resource
 * id, using the ButterKnife Finder: each view is looked up as required and then cast to the
 * field's type. The description string passed with each lookup names the target field, so a
 * missing view can be reported by field. unbind sets the same nine fields back to null, so the
 * activity holds no view references afterwards.
 */
package com.video.smash.voicechanger;

import android.view.View;

import butterknife.ButterKnife;

import com.video.changer.voicechanger.R;

public class CreateEffectActivity$$ViewBinder<T extends com.video.smash.voicechanger.CreateEffectActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here goes through findRequiredView, so a view that is missing from the layout
   * ends the bind with an error instead of leaving its field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.save_effect, "field 'saveEffect'");
    target.saveEffect = finder.castView(view, R.id.save_effect, "field 'saveEffect'");
    view = finder.findRequiredView(source, R.id.frequency_seek, "field 'frequencySeek'");
    target.frequencySeek = finder.castView(view, R.id.frequency_seek, "field 'frequencySeek'");
    view = finder.findRequiredView(source, R.id.play, "field 'play'");
    target.play = finder.castView(view, R.id.play, "field 'play'");
    view = finder.findRequiredView(source, R.id.select_music, "field 'select_music'");
    target.select_music = finder.castView(view, R.id.select_music, "field 'select_music'");
    view = finder.findRequiredView(source, R.id.pitch_seek, "field 'pitchSeek'");
    target.pitchSeek = finder.castView(view, R.id.pitch_seek, "field 'pitchSeek'");
    view = finder.findRequiredView(source, R.id.effects_name, "field 'effectName'");
    target.effectName = finder.castView(view, R.id.effects_name, "field 'effectName'");
    view = finder.findRequiredView(source, R.id.min_frequency, "field 'minFrequency'");
    target.minFrequency = finder.castView(view, R.id.min_frequency, "field 'minFrequency'");
    // The export_sound id is bound to the field saveSound, so the view id and the field name
    // differ here.
    view = finder.findRequiredView(source, R.id.export_sound, "field 'saveSound'");
    target.saveSound = finder.castView(view, R.id.export_sound, "field 'saveSound'");
    view = finder.findRequiredView(source, R.id.min_pitch, "field 'minPitch'");
    target.minPitch = finder.castView(view, R.id.min_pitch, "field 'minPitch'");
  }

  /**
   * Clears exactly the fields set in bind, so the activity no longer refers to the views.
   */
  @Override public void unbind(T target) {
    target.saveEffect = null;
    target.frequencySeek = null;
    target.play = null;
    target.select_music = null;
    target.pitchSeek = null;
    target.effectName = null;
    target.minFrequency = null;
    target.saveSound = null;
    target.minPitch = null;
  }
}
