/*
 * Parcelable holder of a name and a count, written as field ids 1 and 2. LabeledCountCreator reads
 * it back and must use the same ids, and both fields are fixed at construction.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LabeledCount extends c2.a_2 {
  public static final Parcelable.Creator<LabeledCount> CREATOR = new LabeledCountCreator();

  private final String name;

  private final int count;

  public LabeledCount(String name, int count) {
    this.name = name;
    this.count = count;
  }

  public final int getCount() {
    return count;
  }

  public final String getName() {
    return name;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    int safeStart = c2.b_2.a(dest);
    c2.b_2.t(dest, 1, name, false);
    c2.b_2.m(dest, 2, count);
    c2.b_2.b(dest, safeStart);
  }
}
