/*
 * Pairs a cateCd value with a cateNm value, set once in the constructor and written by Gson under
 * those two keys. equals, hashCode and toString all work on both fields.
 */
package app.tracking;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("cateCd")
    private String cateCd;
    @SerializedName("cateNm")
    private String cateNm;

    public Category(String cateCd, String cateNm) {
        this.cateCd = cateCd;
        this.cateNm = cateNm;
    }

    /**
     * cateCd is compared first, and a differing code returns false without looking at cateNm.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Category)) return false;
        final Category other = (Category) o;
        final Object this$cateCd = this.cateCd;
        final Object other$cateCd = other.cateCd;
        if (this$cateCd == null ? other$cateCd != null : !this$cateCd.equals(other$cateCd))
            return false;
        final Object this$cateNm = this.cateNm;
        final Object other$cateNm = other.cateNm;
        if (this$cateNm == null ? other$cateNm != null : !this$cateNm.equals(other$cateNm))
            return false;
        return true;
    }

    /**
     * Example: with both fields null the hash is (1 * 59 + 43) * 59 + 43 = 6061. Objects with
     * equal strings always get equal hashes.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $cateCd = this.cateCd;
        result = result * PRIME + ($cateCd == null ? 43 : $cateCd.hashCode());
        final Object $cateNm = this.cateNm;
        result = result * PRIME + ($cateNm == null ? 43 : $cateNm.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Category(cateCd=" + cateCd + ", cateNm=" + cateNm + ")";
    }
}
