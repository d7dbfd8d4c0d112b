/*
 * Two strings written as field ids 1 and 2 and read back by StringPairCreator, whose case numbers
 * must match those ids. Both strings are set once and never change.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Simple data class to hold a pair of strings. */
public final class StringPairParcel extends c2.a_2 {

  public static final Parcelable.Creator<StringPairParcel> CREATOR =
      new StringPairCreator();

  private final String first;
  private final String second;

  public StringPairParcel(String first, String second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    int safeStart = c2.b_2.a(dest);
    c2.b_2.t(dest, 1, first, false);
    c2.b_2.t(dest, 2, second, false);
    c2.b_2.b(dest, safeStart);
  }
}
