/*
 * Builds an ActivityInfo from a semicolon-separated string of five numbers: type, id, data
 * version, start time and end time.
 */
package app.config;

import app.ads2.Temp;
import gamedata.ActivityInfo;

/**
 * 默认状态解析
 */
public class StateParser {


    public static ActivityInfo parse(String input) {
        ActivityInfo state = new ActivityInfo();
        if (Temp.isEmpty(input)) {
            return state;
        }
        // Fields past the fifth are ignored; fewer than five throw ArrayIndexOutOfBoundsException.
        String[] info = input.split(";");
        state.activeType = Integer.parseInt(info[0]); // 活动类型
        state.activeId = Integer.parseInt(info[1]); // 活动id
        state.dataVersion = Integer.parseInt(info[2]); // 版本
        state.startTime = Long.parseLong(info[3]); // 开始时间
        state.endTime = Long.parseLong(info[4]); // 结束时间
        return state;
    }

}
