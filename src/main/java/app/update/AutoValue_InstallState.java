/*
 * Immutable implementation of InstallState that holds the status, byte counts, error code and
 * package name. Each accessor returns its field. equals compares against any InstallState through
 * its accessors, and hashCode mixes the fields in a fixed order.
 */
package app.update;

import com.google.android.play.core.install.InstallState;

public final class AutoValue_InstallState extends InstallState {

  public final int installStatus;
  public final long bytesDownloaded;
  public final long totalBytesToDownload;
  public final int installErrorCode;
  public final String packageName;

  public AutoValue_InstallState(
      int installStatus,
      long bytesDownloaded,
      long totalBytesToDownload,
      int installErrorCode,
      String packageName) {
    this.installStatus = installStatus;
    this.bytesDownloaded = bytesDownloaded;
    this.totalBytesToDownload = totalBytesToDownload;
    this.installErrorCode = installErrorCode;
    // Rejecting a null packageName lets equals and hashCode call methods on it without null
    // checks.
    if (packageName == null) {
      throw new NullPointerException("Null packageName");
    }
    this.packageName = packageName;
  }

  @Override
  public final long bytesDownloaded() {
    return bytesDownloaded;
  }

  @Override
  public final int installErrorCode() {
    return installErrorCode;
  }

  @Override
  public final int installStatus() {
    return installStatus;
  }

  @Override
  public final String packageName() {
    return packageName;
  }

  @Override
  public final long totalBytesToDownload() {
    return totalBytesToDownload;
  }

  @Override
  public final String toString() {
    return "InstallState{"
        + "installStatus=" + installStatus + ", "
        + "bytesDownloaded=" + bytesDownloaded + ", "
        + "totalBytesToDownload=" + totalBytesToDownload + ", "
        + "installErrorCode=" + installErrorCode + ", "
        + "packageName=" + packageName
        + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any InstallState can compare as equal, not only this class, because the comparison goes
    // through the accessors.
    if (o instanceof InstallState) {
      InstallState that = (InstallState) o;
      return (this.installStatus == that.installStatus())
          && (this.bytesDownloaded == that.bytesDownloaded())
          && (this.totalBytesToDownload == that.totalBytesToDownload())
          && (this.installErrorCode == that.installErrorCode())
          && (this.packageName.equals(that.packageName()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h$ = 1;
    // The fields are mixed in a fixed order using 1000003 as the multiplier. Overflow wraps, and
    // changing the field order changes the hash.
    h$ *= 1000003;
    h$ ^= installStatus;
    h$ *= 1000003;
    // The high 32 bits are folded into the low 32 bits, and the compound assignment narrows the
    // result to int. For example, 2^32+5 gives 1 ^ (2^32+5) = 2^32+4, which contributes 4.
    h$ ^= (bytesDownloaded >>> 32) ^ bytesDownloaded;
    h$ *= 1000003;
    h$ ^= (totalBytesToDownload >>> 32) ^ totalBytesToDownload;
    h$ *= 1000003;
    h$ ^= installErrorCode;
    h$ *= 1000003;
    h$ ^= packageName.hashCode();
    return h$;
  }

}
