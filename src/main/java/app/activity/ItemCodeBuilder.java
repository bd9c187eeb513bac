/*
 * Gathers five record-holding singletons into one list so that their activity records can be sent
 * out as a compact code string and later refilled from a list of ActivityInfo. Both passes walk
 * the cells in the order the constructor adds them. Both skip any cell whose isEmpty2 returns
 * true, after applyRecords has reset it.
 */
package app.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.ads2.BallList;
import app.active.RecordCodec;
import app.record.CloverRecord;
import app.beldeza.BeldeZaActivity;
import welvidor.WelviDorActivity;
import gamedata.ActivityInfo;
import lava.LavaPanel;
import rose.activity.RoseActivityManager;

public class ItemCodeBuilder {
    private static ItemCodeBuilder instance;
    private final BallList<RecordCodec> cells = new BallList<>();

    private ItemCodeBuilder() {
        this.cells.add(RoseActivityManager.getInstance());
        this.cells.add(CloverRecord.getInstance());
        this.cells.add(BeldeZaActivity.getInstance());
        this.cells.add(LavaPanel.getInstance());
        this.cells.add(WelviDorActivity.getInstance());
    }

    public static ItemCodeBuilder getInstance() {
        if (instance == null) {
            instance = new ItemCodeBuilder();
        }
        return instance;
    }

    // Builds "type_id_version" entries joined by ',' for every active record
    public String buildCodes() {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = this.cells.iterator();
        while (iterator.hasNext()) {
            RecordCodec cell = (RecordCodec) iterator.next();
            if (cell.isEmpty2()) {
                continue;
            }
            ActivityInfo record = cell.getRecord();
            if (record == null) {
                continue;
            }
            int type = record.activeType;
            // Records with a non-positive type or id are left out. Two valid records (3, 12, 1)
            // and (5, 7, 2) build "3_12_1,5_7_2,", and the trailing comma is cut below. If nothing
            // qualifies, the result is an empty string.
            if (type <= 0 || record.activeId <= 0) {
                continue;
            }
            builder.append(type);
            builder.append('_');
            builder.append(record.activeId);
            builder.append('_');
            builder.append(record.dataVersion);
            builder.append(',');
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Resets every cell whose isEmpty2 is true. Then, if records is non-null and non-empty, it
     * indexes the records by activeType and gives each remaining cell the record whose type equals
     * its getCount value. Cells with no match keep what they had.
     */
    public void applyRecords(ArrayList<ActivityInfo> records) {
        Iterator iterator = this.cells.iterator();
        while (iterator.hasNext()) {
            RecordCodec cell = (RecordCodec) iterator.next();
            if (cell.isEmpty2()) {
                cell.onReset();
            }
        }
        if (records != null && !records.isEmpty()) {
            HashMap map = new HashMap<>();
            // If two records share an activeType, the later one in the list wins.
            for (ActivityInfo record : records) {
                map.put(record.activeType, record);
            }
            Iterator iterator1 = this.cells.iterator();
            while (iterator1.hasNext()) {
                RecordCodec cell = (RecordCodec) iterator1.next();
                if (cell.isEmpty2()) {
                    continue;
                }
                ActivityInfo record = (ActivityInfo) map.get(cell.getCount());
                if (record != null) {
                    cell.setRecord(record);
                }
            }
        }
    }
}
