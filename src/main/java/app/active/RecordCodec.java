/*
 * Abstract holder of one ActivityInfo record, with helpers to parse it from text and to write it
 * back as semicolon-separated fields.
 */
package app.active;

import app.ads2.Temp;
import app.config.StateParser;
import gamedata.ActivityInfo;

public abstract class RecordCodec {
    public abstract ActivityInfo getRecord();

    public abstract int getCount();

    public abstract boolean isEmpty2();

    public abstract void setRecord(final ActivityInfo info);

    public static ActivityInfo parse(final String data) {
        // Empty input yields an all-zero record rather than null; other text goes to StateParser.
        return Temp.isEmpty(data) ? new ActivityInfo(0, 0, 0L, 0L, 0, "") : parseOrNull(data);
    }

    private static ActivityInfo parseOrNull(final String data) {
        return Temp.isEmpty(data) ? null : StateParser.parse(data);
    }

    protected String serialize(final ActivityInfo record) {
        // Joins five fields with semicolons in this order; for example type 1, id 2, version 3,
        // start 100 and end 200 give 1;2;3;100;200.
        return new StringBuilder().append(record.activeType).append(';').append(record.activeId).append(';').append(record.dataVersion).append(';').append(record.startTime).append(';').append(record.endTime).toString();
    }

    public void onReset() {
    }
}
