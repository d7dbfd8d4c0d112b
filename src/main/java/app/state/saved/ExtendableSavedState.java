/*
 * Parcelable saved state that carries a string-keyed map of Bundles alongside the superclass's
 * state. writeToParcel() writes the superclass state, then the entry count, the key array and the
 * Bundle array. The private parcel constructor reads them back in that same order, so the two must
 * always change together. CREATOR sends both createFromParcel variants to that constructor, with a
 * null loader when none is given.
 */
package app.state.saved;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that stores a {@link Bundle} per string key next to the state of the superclass.
 */
public class ExtendableSavedState
    extends AbsSavedState
{

  /**
   * Keys must be Strings and values Bundles, because writeToParcel casts each entry and any other
   * type throws ClassCastException.
   */
  public final ArrayMap states;

  private ExtendableSavedState(final Parcel in, ClassLoader loader) {
    super(in, loader);

    // Read the saved states
    final int size = in.readInt();
    // Both arrays are sized from the count written first, and keys[i] pairs with values[i] by
    // position; a count of 0 gives an empty map.
    final String[] keys = new String[size];
    in.readStringArray(keys);
    final Bundle[] values = new Bundle[size];
    in.readTypedArray(values, Bundle.CREATOR);

    // Populate a new ArrayMap
    states = new ArrayMap(size);
    for (int i = 0; i < size; i++) {
      states.put(keys[i], values[i]);
    }
  }

  /**
   * Starts with an empty map; callers add Bundles to states before the state is written.
   */
  public ExtendableSavedState(Parcelable state) {
    super(state);
    states = new ArrayMap();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    // Write the saved states into the destination parcel
    final int size = states.size();
    dest.writeInt(size);
    final String[] keys = new String[size];
    final Bundle[] values = new Bundle[size];
    for (int i = 0; i < size; i++) {
      keys[i] = (String) states.keyAt(i);
      values[i] = (Bundle) states.valueAt(i);
    }
    dest.writeStringArray(keys);
    dest.writeTypedArray(values, 0);
  }

  @Override
  public String toString() {
    return "ExtendableSavedState{" +
        Integer.toHexString(System.identityHashCode(this)) +
        " states=" + states + "}";
  }

  public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
      new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
          return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in) {
          return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
          return new ExtendableSavedState[size];
        }
      };
}
