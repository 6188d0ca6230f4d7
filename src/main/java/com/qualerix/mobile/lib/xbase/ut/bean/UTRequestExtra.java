/*
 * Holds up to four extra key/value string pairs, attached to a UTRequestData entry through its
 * extraKvs field. Outside the package it is made only through builder(), which passes the pairs to
 * the package-private constructor in key-then-value order. The public setters can still change a
 * built object, and every UTRequestData holding it sees the change.
 */
package com.qualerix.mobile.lib.xbase.ut.bean;

/**
 * Description: The extra k-v body of the ut request data list.
 */

public class UTRequestExtra {

    /**
     * Four numbered pairs, 1 to 4; unset slots stay null, and nothing checks that a key has a
     * matching value.
     */
    private String extraKey1;
    private String extraValue1;
    private String extraKey2;
    private String extraValue2;
    private String extraKey3;
    private String extraValue3;
    private String extraKey4;
    private String extraValue4;

    /**
     * Setters write straight into this object, with no validation and no link between a key and
     * its value.
     */
    public void setExtraKey1(String extraKey1) {
        this.extraKey1 = extraKey1;
    }

    public void setExtraValue1(String extraValue1) {
        this.extraValue1 = extraValue1;
    }

    public void setExtraKey2(String extraKey2) {
        this.extraKey2 = extraKey2;
    }

    public void setExtraValue2(String extraValue2) {
        this.extraValue2 = extraValue2;
    }

    public void setExtraKey3(String extraKey3) {
        this.extraKey3 = extraKey3;
    }

    public void setExtraValue3(String extraValue3) {
        this.extraValue3 = extraValue3;
    }

    public void setExtraKey4(String extraKey4) {
        this.extraKey4 = extraKey4;
    }

    public void setExtraValue4(String extraValue4) {
        this.extraValue4 = extraValue4;
    }

    public String getExtraKey1() {
        return extraKey1;
    }

    public String getExtraValue1() {
        return extraValue1;
    }

    public String getExtraKey2() {
        return extraKey2;
    }

    public String getExtraValue2() {
        return extraValue2;
    }

    public String getExtraKey3() {
        return extraKey3;
    }

    public String getExtraValue3() {
        return extraValue3;
    }

    public String getExtraKey4() {
        return extraKey4;
    }

    public String getExtraValue4() {
        return extraValue4;
    }

    /**
     * The only constructor, and package-private. Arguments alternate key and value for pairs 1 to
     * 4, and because all of them are String, a misordered call still compiles.
     */
    UTRequestExtra(String ek1, String ev1, String ek2, String ev2, String ek3, String ev3, String ek4, String ev4) {
        this.extraKey1 = ek1;
        this.extraValue1 = ev1;
        this.extraKey2 = ek2;
        this.extraValue2 = ev2;
        this.extraKey3 = ek3;
        this.extraValue3 = ev3;
        this.extraKey4 = ek4;
        this.extraValue4 = ev4;
    }

    /**
     * Each call starts a new, empty builder.
     */
    public static UTRequestExtraBuilder builder() {
        return new UTRequestExtraBuilder();
    }


    /**
     * Collects the pairs; each method stores its argument, returns this, and overwrites any
     * earlier value for that slot.
     */
    public static class UTRequestExtraBuilder {
        private String extraKey1;
        private String extraValue1;
        private String extraKey2;
        private String extraValue2;
        private String extraKey3;
        private String extraValue3;
        private String extraKey4;
        private String extraValue4;

        UTRequestExtraBuilder() {
        }

        public UTRequestExtraBuilder extraKey1(String ek1) {
            this.extraKey1 = ek1;
            return this;
        }

        public UTRequestExtraBuilder extraValue1(String ev1) {
            this.extraValue1 = ev1;
            return this;
        }

        public UTRequestExtraBuilder extraKey2(String ek2) {
            this.extraKey2 = ek2;
            return this;
        }

        public UTRequestExtraBuilder extraValue2(String ev2) {
            this.extraValue2 = ev2;
            return this;
        }

        public UTRequestExtraBuilder extraKey3(String ek3) {
            this.extraKey3 = ek3;
            return this;
        }

        public UTRequestExtraBuilder extraValue3(String ev3) {
            this.extraValue3 = ev3;
            return this;
        }

        public UTRequestExtraBuilder extraKey4(String ek4) {
            this.extraKey4 = ek4;
            return this;
        }

        public UTRequestExtraBuilder extraValue4(String ev4) {
            this.extraValue4 = ev4;
            return this;
        }

        /**
         * Builds a new UTRequestExtra from the current values on each call; the builder can keep
         * being used without changing objects already built.
         */
        public UTRequestExtra build() {
            return new UTRequestExtra(extraKey1, extraValue1, extraKey2, extraValue2, extraKey3, extraValue3, extraKey4, extraValue4);
        }

        @Override
        public String toString() {
            // Uses the short labels ek1 to ev4 rather than the field names, so log output reads
            // ek1=..., ev1=... through pair 4.
            return "UTRequestExtra.UTRequestExtraBuilder(ek1=" + this.extraKey1 + ", ev1=" + this.extraValue1 + ", ek2=" + this.extraKey2 + ", ev2=" + this.extraValue2 + ", ek3=" + this.extraKey3 + ", ev3=" + this.extraValue3 + ", ek4=" + this.extraKey4 + ", ev4=" + this.extraValue4 + ")";
        }
    }
}
