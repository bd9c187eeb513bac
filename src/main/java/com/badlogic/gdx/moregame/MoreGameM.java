/*
 * Singleton, created on the first call to i(), that reads the tab-separated game list once and
 * hands its rows to the more-games button and dialog. On iOS it reads an iOS-specific file, on
 * other platforms a general one. Each row it keeps has exactly three columns, which the dialog
 * reads as display name, image file name and store package name.
 */
package com.badlogic.gdx.moregame;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.util.OSUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.io.BufferedReader;

public class MoreGameM implements Disposable{

    private static MoreGameM instance;

    private Array<String[]> games;

    private MoreGameM(){

        games = new Array<>();

        loadConfigs();
    }

    public static MoreGameM i(){
        if(instance == null){
            instance = new MoreGameM();
        }
        return instance;
    }

    private void loadConfigs(){
        final FileHandle fileHandle = RM.getResFile(OSUtils.isIOS()?"moregame/links_ios.txt":"moregame/links.txt");
        try(BufferedReader reader = fileHandle.reader(1024*1024,"UTF-8")){

            // 跳过表头行
            reader.readLine();
            String line;
            while((line = reader.readLine()) != null){
                final String[] parts = line.split("\t");
                // Lines with any other column count are dropped without notice, and rows whose
                // third column equals one fixed package name are left out.
                if(parts!=null && parts.length==3){
                    if(!"com.bellelio.marble.blast.lite".equals(parts[2])){
                        games.add(parts);
                    }
                }
            }
        }catch (Exception e){
            // A read error keeps whatever rows were read before it; if no row was kept, isValid
            // returns false and the button hides itself.
            e.printStackTrace();
        }
    }

    @Override
    public void dispose() {

    }

    public Array<String[]> getGames(){
        return games;
    }

    public boolean isValid(){
        return games.notEmpty();
    }
}
