/*
 * Stand-in for the Mobile Media API's RecordControl interface, which MicroEmu
 * lacks and no registry serves: only the members that RecordCtrl implements.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

public interface RecordControl extends Control {
    void setRecordStream(OutputStream stream);

    String getContentType();

    void startRecord();

    void stopRecord();

    void commit() throws IOException;
}
