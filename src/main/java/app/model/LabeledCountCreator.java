/*
 * Rebuilds a LabeledCount by reading fields until the parcel's data position reaches level1,
 * taking id 1 as the name and id 2 as the count. Other ids go to the default branch, and a missing
 * field leaves the name null or the count 0.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LabeledCountCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel source) {

    int level1 = SafeParcelReader.B(source);
    String name = null;
    int count = 0;
    while (source.dataPosition() < level1) {
      int instruction = SafeParcelReader.t(source);
      switch (SafeParcelReader.l(instruction)) {
        case 1:
          name = SafeParcelReader.f(source, instruction);
          break;
        case 2:
          count = SafeParcelReader.v(source, instruction);
          break;
        default:
          SafeParcelReader.A(source, instruction);
          break;
      }
    }
    SafeParcelReader.k(source, level1);
    return new LabeledCount(name, count);
  }

  @Override
  public final Object[] newArray(int size) {
    return new LabeledCount[size];
  }
}
