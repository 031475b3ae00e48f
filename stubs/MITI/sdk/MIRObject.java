// Stand-in for the host SDK's MIRObject: a named model object.
package MITI.sdk;

public abstract class MIRObject extends MIR_Object {
    private String name = "";
    private String physicalName = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhysicalName() {
        return physicalName;
    }

    public void setPhysicalName(String physicalName) {
        this.physicalName = physicalName;
    }

    /**
     * The object that holds this one, or null.
     */
    public MIRObject getParent() {
        return null;
    }
}
