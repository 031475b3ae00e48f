// Stand-in for the host SDK's MITI.messages.MIRModelBridge.BLIB: the message texts stay in the host.
package MITI.messages.MIRModelBridge;

import java.util.logging.Level;
import java.util.logging.Logger;

public enum BLIB {
    ERR_MERGE_CONNECTION_STORE_TYPE,
    WRN_MERGE_NMELEMENTS_TYPE_CONFLICT;

    private static final Logger LOGGER = Logger.getLogger(BLIB.class.getName());

    /**
     * Logs one record made of the constant's name and the arguments as given: SEVERE for ERR_,
     * WARNING for WRN_.
     */
    public void log(Object[] args) {
        LOGGER.log(name().startsWith("ERR_") ? Level.SEVERE : Level.WARNING, name(), args);
    }
}
