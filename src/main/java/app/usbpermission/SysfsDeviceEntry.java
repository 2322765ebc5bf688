/*
 * Pairs a summary map with a topology map for one device entry. The fields are typed Object, but
 * the constructor takes only maps and the getters cast them back. Equality and hashing use the
 * contents of both maps.
 */
package app.usbpermission;

import java.util.Map;

public final class SysfsDeviceEntry {
    public final Object summary;
    public final Object topology;

    public SysfsDeviceEntry(Map summary, Map topology) {
        this.summary = summary;
        this.topology = topology;
    }

    public final Map getSummary() {
        return (Map) this.summary;
    }

    public final Map getTopology() {
        return (Map) this.topology;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares both maps with their own equals, so two entries with equal contents are equal
        // even when the map instances differ.
        return (obj instanceof SysfsDeviceEntry) && this.summary.equals(((SysfsDeviceEntry) obj).summary) && this.topology.equals(((SysfsDeviceEntry) obj).topology);
    }

    @Override
    public final int hashCode() {
        // Combines the two hashes as summary*31 + topology.
        return this.topology.hashCode() + (this.summary.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "SysfsDeviceEntry(summary=" + this.summary + ", topology=" + this.topology + ")";
    }
}
