/*
 * Value object that pairs a purpose id and a RestrictionType from the iabtcf library with the
 * vendor ids they apply to. Equality, hashing and the text form are all derived from these three
 * fields.
 */
package consent;

import com.iabtcf.utils.IntIterable;
import com.iabtcf.utils.IntIterator;
import com.iabtcf.v2.RestrictionType;

import java.util.Objects;
import java.util.StringJoiner;

/**
 * Represents a publisher restriction.
 */
public class PublisherRestriction {

  public final int purposeId;
  public final RestrictionType restrictionType;
  public final IntIterable vendorIds;

  /**
   * Constructor.
   *
   * @param purposeId The purpose id.
   * @param restrictionType The type of restriction for this purpose.
   * @param vendorIds The set of vendor ids to which this restriction applies.
   */
  public PublisherRestriction(int purposeId, RestrictionType restrictionType, IntIterable vendorIds) {
    // A null type or vendor set throws NullPointerException before any field is set. purposeId is
    // not range-checked, so zero or negative ids are kept.
    Objects.requireNonNull(vendorIds);
    Objects.requireNonNull(restrictionType);
    this.purposeId = purposeId;
    this.restrictionType = restrictionType;
    this.vendorIds = vendorIds;
  }

  public int getPurposeId() {
    return purposeId;
  }

  public RestrictionType getRestrictionType() {
    return restrictionType;
  }

  public IntIterable getVendorIds() {
    return vendorIds;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing exact classes means a subclass instance never equals a PublisherRestriction.
    if (o == null || getClass() != o.getClass()) return false;
    PublisherRestriction that = (PublisherRestriction) o;
    return purposeId == that.purposeId && restrictionType == that.restrictionType && vendorIds.equals(that.vendorIds);
  }

  @Override
  public int hashCode() {
    return Objects.hash(purposeId, restrictionType, vendorIds);
  }

  @Override
  public String toString() {
    StringJoiner sjIds = new StringJoiner(", ", "[", "]");
    // Lists the vendor ids in iteration order inside brackets: ids 3 and 7 give [3, 7], and an
    // empty set gives [].
    IntIterator itVendorIds = getVendorIds().intIterator();
    while (itVendorIds.hasNext())
      sjIds.add(itVendorIds.next().toString());
    return "PublisherRestriction{" + "purposeId=" + purposeId + ", restrictionType=" + restrictionType + ", vendorIds="
      + sjIds.toString() + "}";
  }

}
