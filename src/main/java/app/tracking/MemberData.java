/*
 * Holds seven strings about a member under the JSON keys id, grade, gender, age, type, pagr and
 * iagr, each stored once by the constructor with no setters or getters. equals and hashCode cover
 * all seven fields in declaration order. Two objects match only when every string matches, with
 * null matching only null.
 */
package app.tracking;

import com.google.gson.annotations.SerializedName;

public class MemberData {
    @SerializedName("id")
    private String id;
    @SerializedName("grade")
    private String grade;
    @SerializedName("gender")
    private String gender;
    /**
     * age is kept as text, so "30" and "030" are different values and no range is checked.
     */
    @SerializedName("age")
    private String age;
    @SerializedName("type")
    private String type;
    @SerializedName("pagr")
    private String pagr;
    @SerializedName("iagr")
    private String iagr;

    /**
     * All seven parameters are Strings in one row, so swapping two arguments compiles but puts
     * values under the wrong keys. Nothing is checked, trimmed or converted on the way in.
     */
    public MemberData(String id, String grade, String gender, String age, String type, String pagr, String iagr) {
        this.id = id;
        this.grade = grade;
        this.gender = gender;
        this.age = age;
        this.type = type;
        this.pagr = pagr;
        this.iagr = iagr;
    }

    /**
     * Fields are compared in declaration order, and the first mismatch returns false without
     * checking the rest.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof MemberData)) return false;
        final MemberData other = (MemberData) o;
        final Object this$id = this.id;
        final Object other$id = other.id;
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$grade = this.grade;
        final Object other$grade = other.grade;
        if (this$grade == null ? other$grade != null : !this$grade.equals(other$grade))
            return false;
        final Object this$gender = gender;
        final Object other$gender = other.gender;
        if (this$gender == null ? other$gender != null : !this$gender.equals(other$gender))
            return false;
        final Object this$age = this.age;
        final Object other$age = other.age;
        if (this$age == null ? other$age != null : !this$age.equals(other$age)) return false;
        final Object this$type = this.type;
        final Object other$type = other.type;
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$pagr = pagr;
        final Object other$pagr = other.pagr;
        if (this$pagr == null ? other$pagr != null : !this$pagr.equals(other$pagr)) return false;
        final Object this$iagr = this.iagr;
        final Object other$iagr = other.iagr;
        if (this$iagr == null ? other$iagr != null : !this$iagr.equals(other$iagr)) return false;
        return true;
    }

    /**
     * Each step computes result * 59 + h, with h = 43 for null. With seven fields the running
     * value can pass the int range and wrap silently, but equal objects still produce the same
     * result.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.id;
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $grade = this.grade;
        result = result * PRIME + ($grade == null ? 43 : $grade.hashCode());
        final Object $gender = gender;
        result = result * PRIME + ($gender == null ? 43 : $gender.hashCode());
        final Object $age = this.age;
        result = result * PRIME + ($age == null ? 43 : $age.hashCode());
        final Object $type = this.type;
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $pagr = pagr;
        result = result * PRIME + ($pagr == null ? 43 : $pagr.hashCode());
        final Object $iagr = this.iagr;
        result = result * PRIME + ($iagr == null ? 43 : $iagr.hashCode());
        return result;
    }

    /**
     * Every value, id included, is printed as stored, so logging this string records the member's
     * values in full.
     */
    @Override
    public String toString() {
        return "MemberData(id=" + id + ", grade=" + grade + ", gender=" + gender + ", age=" + age + ", type=" + type + ", pagr=" + pagr + ", iagr=" + iagr + ")";
    }
}
