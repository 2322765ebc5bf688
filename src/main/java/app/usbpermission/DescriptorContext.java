/*
 * Holds an optional set of USB interface descriptor fields plus an endpoint address as a value
 * object, and any field may be null. The mask constructor nulls fields chosen by bits and always
 * leaves the endpoint address null, while the six-argument constructor stores all six values as
 * given. equals, hashCode and toString cover all six fields in the same order. Two contexts are
 * equal only when every field matches, with null matching null.
 */
package app.usbpermission;

import kotlin.jvm.internal.Intrinsics;

public final class DescriptorContext {
    public final Integer alternateSetting;
    public final Integer endpointAddress;
    public final Integer interfaceClass;
    public final Integer interfaceNumber;
    public final Integer interfaceProtocol;
    public final Integer interfaceSubclass;

    /**
     * Each set bit forces one argument to null: 1 interface number, 2 alternate setting, 4 class,
     * 8 subclass, 16 protocol. For example, mask 6 keeps interfaceNumber and nulls
     * alternateSetting and interfaceClass. The endpoint address is null whatever the mask is.
     */
    public DescriptorContext(Integer interfaceNumber, Integer alternateSetting, Integer interfaceClass, Integer interfaceSubclass, Integer interfaceProtocol, int mask) {
        this((mask & 1) != 0 ? null : interfaceNumber, (mask & 2) != 0 ? null : alternateSetting, (mask & 4) != 0 ? null : interfaceClass, (mask & 8) != 0 ? null : interfaceSubclass, (mask & 16) != 0 ? null : interfaceProtocol, (Integer) null);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DescriptorContext)) {
            return false;
        }
        DescriptorContext descriptorContext = (DescriptorContext) obj;
        // Intrinsics.areEqual treats two nulls as equal, so a field left unset on both sides still
        // matches.
        if (!Intrinsics.areEqual(this.interfaceNumber, descriptorContext.interfaceNumber)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.alternateSetting, descriptorContext.alternateSetting)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.interfaceClass, descriptorContext.interfaceClass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.interfaceSubclass, descriptorContext.interfaceSubclass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.interfaceProtocol, descriptorContext.interfaceProtocol)) {
            return false;
        }
        return Intrinsics.areEqual(this.endpointAddress, descriptorContext.endpointAddress);
    }

    @Override
    public final int hashCode() {
        Integer number = this.interfaceNumber;
        // Folds the six fields with factor 31 in the order equals compares them, and a null field
        // adds 0. With all fields null the hash is 0. With only interfaceNumber set to 1 the hash
        // is 1*31^5 = 28629151.
        int hash = (number == null ? 0 : number.hashCode()) * 31;
        Integer alternate = this.alternateSetting;
        int hash2 = (hash + (alternate == null ? 0 : alternate.hashCode())) * 31;
        Integer ifaceClass = this.interfaceClass;
        int hash3 = (hash2 + (ifaceClass == null ? 0 : ifaceClass.hashCode())) * 31;
        Integer subclass = this.interfaceSubclass;
        int hash4 = (hash3 + (subclass == null ? 0 : subclass.hashCode())) * 31;
        Integer protocol = this.interfaceProtocol;
        int hash5 = (hash4 + (protocol == null ? 0 : protocol.hashCode())) * 31;
        Integer endpoint = this.endpointAddress;
        return hash5 + (endpoint != null ? endpoint.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "DescriptorContext(interfaceNumber=" + this.interfaceNumber + ", alternateSetting=" + this.alternateSetting + ", interfaceClass=" + this.interfaceClass + ", interfaceSubclass=" + this.interfaceSubclass + ", interfaceProtocol=" + this.interfaceProtocol + ", endpointAddress=" + this.endpointAddress + ")";
    }

    /**
     * Stores the values with no range checks, so negative or out-of-range numbers pass through
     * unchanged.
     */
    public DescriptorContext(Integer interfaceNumber, Integer alternateSetting, Integer interfaceClass, Integer interfaceSubclass, Integer interfaceProtocol, Integer endpointAddress) {
        this.interfaceNumber = interfaceNumber;
        this.alternateSetting = alternateSetting;
        this.interfaceClass = interfaceClass;
        this.interfaceSubclass = interfaceSubclass;
        this.interfaceProtocol = interfaceProtocol;
        this.endpointAddress = endpointAddress;
    }
}
