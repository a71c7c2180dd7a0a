/*
 * Holds a wallet offer as a parcelable value whose data mostly lives in a nested
 * CommonWalletObject, with nearly every getter forwarding to it. Only the instance id and the
 * version are kept in its own fields, plus a copy of the class id set through the builder. Objects
 * come either from the annotated constructor, which upgrades versions below 3 by wrapping field 2
 * in a fresh common object, or from Z0's inner builder. That builder fills a CommonWalletObject
 * builder and attaches the result to its outer instance when a() is called. writeToParcel emits
 * fields 1 to 4 under the same ids the constructor reads.
 */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wallet.wobs.CommonWalletObject;
import com.google.android.gms.wallet.wobs.LabelValueRow;
import com.google.android.gms.wallet.wobs.TextModuleData;
import com.google.android.gms.wallet.wobs.TimeInterval;
import com.google.android.gms.wallet.wobs.UriData;
import com.google.android.gms.wallet.wobs.WalletObjectMessage;

import java.util.ArrayList;
import java.util.Collection;

@SafeParcelable.Class(creator = "OfferWalletObjectCreator")
public final class OfferWalletObject extends AbstractSafeParcelable {
    /**
     * Parcelable creator used to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<OfferWalletObject> CREATOR = new k();
    /**
     * Written as field 2; only the builder's f assigns it.
     */
    @SafeParcelable.Field(id = 2)
    String s;
    /**
     * Version written as field 1; objects made through the no-arg constructor get 3.
     */
    @SafeParcelable.VersionField(getter = "getVersionCode", id = 1)
    private final int d;
    @SafeParcelable.Field(id = 3)
    String t;
    /**
     * Backing store for almost all getters; null on a no-arg instance until the builder's a()
     * runs.
     */
    @SafeParcelable.Field(id = 4)
    CommonWalletObject u;

    /**
     * With version 2 and class id "X", u becomes a common object carrying only "X" and cwo is
     * ignored; with version 3, cwo is used as given.
     */
    @SafeParcelable.Constructor
    OfferWalletObject(@SafeParcelable.Param(id = 1) int version, @SafeParcelable.Param(id = 2) String offerCls, @SafeParcelable.Param(id = 3) String iid, @SafeParcelable.Param(id = 4) CommonWalletObject cwo) {
        this.d = version;
        this.t = iid;

        // Versions below 3 carry no common object; build one from field 2.
        if (version < 3) {
            this.u = CommonWalletObject.zze().a(offerCls).a();
        } else {
            this.u = cwo;
        }
    }

    /**
     * The builder is bound to a brand-new version-3 instance, so every setter writes into that one
     * object.
     */
    public static a_2 Z0() {
        return (new OfferWalletObject()).new a_2();
    }

    /**
     * This and the following getters dereference u, so they need u set; only T0 and Y0 read this
     * object's own fields.
     */
    public final String E0() {
        return this.u.E0();
    }

    @Deprecated
    public final String F0() {
        return this.u.F0();
    }

    public final String G0() {
        return this.u.G0();
    }

    public final String H0() {
        return this.u.H0();
    }

    public final String I0() {
        return this.u.I0();
    }

    public final String J0() {
        return this.u.J0();
    }

    public final ArrayList<UriData> K0() {
        return this.u.K0();
    }

    @Deprecated
    public final String L0() {
        return this.u.L0();
    }

    @Deprecated
    public final String M0() {
        return this.u.M0();
    }

    public final ArrayList<LabelValueRow> N0() {
        return this.u.N0();
    }

    public final boolean O0() {
        return this.u.O0();
    }

    public final String P0() {
        return this.u.P0();
    }

    public final ArrayList<UriData> Q0() {
        return this.u.Q0();
    }

    public final ArrayList<LatLng> R0() {
        return this.u.R0();
    }

    public final ArrayList<WalletObjectMessage> S0() {
        return this.u.S0();
    }

    public final String T0() {
        return this.t;
    }

    public final int U0() {
        return this.u.U0();
    }

    public final ArrayList<TextModuleData> V0() {
        return this.u.V0();
    }

    /**
     * W0 forwards to u's T0 and X0 to u's W0, so getter names do not line up between the two
     * classes.
     */
    public final String W0() {
        return this.u.T0();
    }

    public final TimeInterval X0() {
        return this.u.W0();
    }

    public final int Y0() {
        return this.d;
    }

    /**
     * With writeNull false, a null s, t or u is left out of the parcel instead of being written as
     * null.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int dataPos = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.Y0());
        SafeParcelWriter.writeString(dest, 2, this.s, false);
        SafeParcelWriter.writeString(dest, 3, this.t, false);
        SafeParcelWriter.writeParcelable(dest, 4, this.u, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, dataPos);
    }

    /**
     * Leaves s, t and u null; used only for builder-made objects.
     */
    OfferWalletObject() {
        this.d = 3;
    }

    /**
     * Inner builder: each setter forwards to the common builder and returns itself for chaining.
     */
    public final class a_2 {
        private CommonWalletObject.a_2 a;

        private a_2() {
            this.a = CommonWalletObject.zze();
        }

        public final a_2 a(String value) {
            this.a.e(value);
            return this;
        }

        @Deprecated
        public final a_2 b(String value) {
            this.a.h(value);
            return this;
        }

        public final a_2 c(String value) {
            this.a.f(value);
            return this;
        }

        public final a_2 d(String value) {
            this.a.g(value);
            return this;
        }

        public final a_2 e(String value) {
            this.a.b(value);
            return this;
        }

        /**
         * The class id goes both into the common builder and into the outer s field, so it is
         * written twice when parceled.
         */
        public final a_2 f(String offerClassId) {
            this.a.a(offerClassId);
            OfferWalletObject.this.s = offerClassId;
            return this;
        }

        @Deprecated
        public final a_2 g(String subheader) {
            this.a.j(subheader);
            return this;
        }

        @Deprecated
        public final a_2 h(String note) {
            this.a.i(note);
            return this;
        }

        public final a_2 i(String notes) {
            this.a.d(notes);
            return this;
        }

        /**
         * Unlike the other setters, the instance id goes straight onto the outer object, bypassing
         * the common builder.
         */
        public final a_2 j(String instanceId) {
            OfferWalletObject.this.t = instanceId;
            return this;
        }

        public final a_2 k(String value) {
            this.a.c(value);
            return this;
        }

        public final a_2 a(int pointsBalance) {
            this.a.a(pointsBalance);
            return this;
        }

        public final a_2 b(Collection<LabelValueRow> rows) {
            this.a.c(rows);
            return this;
        }

        public final a_2 c(Collection<UriData> imageUris) {
            this.a.f(imageUris);
            return this;
        }

        public final a_2 d(Collection<LatLng> locations) {
            this.a.b(locations);
            return this;
        }

        public final a_2 e(Collection<WalletObjectMessage> messages) {
            this.a.a(messages);
            return this;
        }

        public final a_2 a(WalletObjectMessage message) {
            this.a.a(message);
            return this;
        }

        public final a_2 b(UriData uriData) {
            this.a.b(uriData);
            return this;
        }

        public final a_2 f(Collection<TextModuleData> modules) {
            this.a.e(modules);
            return this;
        }

        public final a_2 a(TimeInterval interval) {
            this.a.a(interval);
            return this;
        }

        public final a_2 a(LatLng location) {
            this.a.a(location);
            return this;
        }

        public final a_2 a(LabelValueRow row) {
            this.a.a(row);
            return this;
        }

        public final a_2 a(boolean enabled) {
            this.a.a(enabled);
            return this;
        }

        public final a_2 a(Collection<UriData> links) {
            this.a.d(links);
            return this;
        }

        public final a_2 a(UriData imageUri) {
            this.a.a(imageUri);
            return this;
        }

        public final a_2 a(TextModuleData module) {
            this.a.a(module);
            return this;
        }

        /**
         * Builds the common object and stores it in the outer instance; calling this again
         * replaces u and returns the same instance, not a new one.
         */
        public final OfferWalletObject a() {
            OfferWalletObject.this.u = this.a.a();
            return OfferWalletObject.this;
        }
    }
}
