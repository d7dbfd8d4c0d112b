/*
 * Rebuilds a StringPairParcel by reading fields until the data position reaches level1: id 1 fills
 * the first string and id 2 the second. Other ids take the default branch, and a missing field
 * stays null, so either string of the result can be null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringPairCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel source) {
    int level1 = SafeParcelReader.B(source);
    String it = null;
    String it2 = null;
    while (source.dataPosition() < level1) {
      int instruction = SafeParcelReader.t(source);
      switch (SafeParcelReader.l(instruction)) {
        case 1:
          it = SafeParcelReader.f(source, instruction);
          break;
        case 2:
          it2 = SafeParcelReader.f(source, instruction);
          break;
        default:
          SafeParcelReader.A(source, instruction);
          break;
      }
    }
    SafeParcelReader.k(source, level1);
    return new StringPairParcel(it, it2);
  }

  @Override
  public final Object[] newArray(int size) {
    return new StringPairParcel[size];
  }
}
