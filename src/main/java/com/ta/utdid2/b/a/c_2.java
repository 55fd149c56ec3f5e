/*
 * Keeps a local SharedPreferences file in step with a second store, extPrefs, opened through
 * extFolder from a directory named dirName under the external storage root. The constructor
 * compares stamps on both sides, copies the winning side over the other, and may then stamp both
 * with a fresh "t2". Writers call putString or remove, which stage changes on both editors, and
 * then commit, which writes both sides and reopens the stores. getString reads the local side
 * first and falls back to extPrefs.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Map;

public class c_2 {

    private String spName = "";
    private String dirName = "";
    private boolean isCover = false;
    /**
     * Both flags are set once in the constructor from the media state. extReadable is read only
     * there, and extWritable later decides whether prepareEditors opens extEditor.
     */
    private boolean extReadable = false;
    private boolean extWritable = false;

    private SharedPreferences localPrefs = null;
    private b extPrefs = null;
    private SharedPreferences.Editor localEditor = null;
    private b.a extEditor = null;

    private Context mContext = null;

    private d extFolder = null;

    /**
     * When true, "t2" rather than "t" picks the sync direction, commit stops stamping "t", and
     * commit pulls external values into local when it first opens extPrefs.
     */
    private boolean isMaster = false;

    /**
     * Returns null when makeExtDir returns null. Otherwise it also stores the result in extFolder,
     * which commit later uses to rebuild extPrefs.
     */
    private d openExtFolder(String dirName){
        File extFile = makeExtDir(dirName);
        d extLocalDir = null;

        if(extFile!=null){
            extFolder = new d(extFile.getAbsolutePath());
            extLocalDir = extFolder;
        }

        return extLocalDir;
    }

    /**
     * Joins the storage root and dirName with the separator, so a root of /x and dirName d give
     * /x/d, and creates any missing directories. The mkdirs result is not checked, so a File is
     * returned even if creation failed.
     */
    private File makeExtDir(String dirName){
        File dir = null;
        File extDir = Environment.getExternalStorageDirectory();
        if(extDir!=null){
            String dstDir = String.format("%s%s%s", extDir.getAbsolutePath(),File.separator,dirName);
            dir = new File(dstDir);
            if(dir!=null && !dir.exists()){
                dir.mkdirs();
            }
        }
        return dir;
    }


    /**
     * Nothing is written unless both stores and the editor are non-null. Only String, Integer,
     * Long, Float and Boolean values are copied, and any other type, such as a string set, is
     * skipped.
     */
    private void copyToExt(SharedPreferences localsp,b extsp){
        if(localsp!=null && extsp!=null){
            b.a ed = extsp.a();
            if(ed!=null){
                ed.b();
                Map<String,?> values = localsp.getAll();
                for(Map.Entry<String,?> entry:values.entrySet()){
                    String k0 = entry.getKey();
                    Object v0 = entry.getValue();
                    if(v0 instanceof String){
                        ed.a(k0,(String)v0);
                    }else if(v0 instanceof Integer){
                        ed.a(k0,((Integer)v0).intValue());
                    }else if(v0 instanceof Long){
                        ed.a(k0,((Long)v0).longValue());
                    }else if(v0 instanceof Float){
                        ed.a(k0,((Float)v0).floatValue());
                    }else if(v0 instanceof Boolean){
                        ed.a(k0,((Boolean)v0).booleanValue());
                    }
                }

                ed.commit();
            }
        }
    }

    /**
     * The local file is cleared first, so after the commit, local keys absent from extsp are gone.
     * Values of any type other than the five handled are not copied.
     */
    private void copyToLocal(b extsp,SharedPreferences localsp){
        if(extsp!=null && localsp!=null){
            SharedPreferences.Editor ed = localsp.edit();
            if(ed!=null){
                ed.clear();
                Map<String,?> values = extsp.getAll();
                for(Map.Entry<String,?> entry:values.entrySet()){
                    String k0 = entry.getKey();
                    Object v0 = entry.getValue();
                    if(v0 instanceof String){
                        ed.putString(k0,(String)v0);
                    }else if(v0 instanceof Integer){
                        ed.putInt(k0,(Integer)v0);
                    }else if(v0 instanceof Long){
                        ed.putLong(k0,(Long)v0);
                    }else if(v0 instanceof Float){
                        ed.putFloat(k0,(Float)v0);
                    }else if(v0 instanceof Boolean){
                        ed.putBoolean(k0,(Boolean)v0);
                    }
                }

                ed.commit();
            }
        }
    }

    /**
     * Returns extPrefs.a_4(), or false when extPrefs is null. A false result from a_4 triggers
     * commit, which can replace extPrefs.
     */
    private boolean checkExtPrefs(){
        boolean isPrepared = false;

        if(extPrefs!=null){
            isPrepared = extPrefs.a_4();
            if(!isPrepared){
                commit();
            }
        }
        return isPrepared;
    }

    /**
     * Each editor is opened once and reused across commits. extEditor is opened here only while
     * extWritable is true, so on read-only or absent media, staged writes reach only the local
     * editor unless commit has set extEditor.
     */
    private void prepareEditors(){
        if(localEditor==null){
            if(localPrefs!=null){
                localEditor = localPrefs.edit();
            }
        }

        if(extWritable){
            if(extEditor==null){
                if(extPrefs!=null){
                    extEditor = extPrefs.a();
                }
            }
        }

        checkExtPrefs();
    }

    public c_2(Context context,String dirName, String spName,
                           boolean isCover,boolean isMaster) {
        // localStamp and extStamp end up holding the "t" values in normal mode and the "t2" values
        // in master mode. The block at the end compares them.
        long localT2 = 0, localT = 0, extT = 0, extT2 = 0;
        long localStamp, extStamp = 0;

        this.isCover = isCover;
        this.isMaster = isMaster;
        this.spName = spName;
        this.dirName = dirName;
        this.mContext = context;

        // 先取出本地的时间戳
        if(context!=null){
            localPrefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            localT = localPrefs.getLong("t",0);
        }
        localStamp = localT;

        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mounted media gives read and write, mounted read-only gives read only, and any other
        // state gives neither.
        if(f.isEmpty(state)) {
            extReadable = false;
            extWritable = false;
        } else if (state.equals(Environment.MEDIA_MOUNTED)) {
            extReadable = true;
            extWritable = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            extReadable = true;
            extWritable = false;
        } else {
            extReadable = false;
            extWritable = false;
        }

        // Without this branch, extPrefs stays null and every later read and write uses local data
        // alone.
        if((extReadable || extWritable)&& context!=null && !f.isEmpty(dirName)){
            extFolder = openExtFolder(dirName);
            if(extFolder!=null){
                try{
                    extPrefs = extFolder.a(spName, 0);
                    extT = extPrefs.getLong("t", 0);
                    extStamp = extT;
                    // In normal mode the larger "t" wins. Local 200 against external 100 copies
                    // local out, and local 100 against external 200 copies external in. Equal
                    // stamps copy local out. The target store is reopened after each copy.
                    if(!isMaster){
                        if (localT > extT) {
                            copyToExt(localPrefs,extPrefs);
                            extPrefs = extFolder.a(spName, 0);
                        } else if (localT < extT) {
                            copyToLocal(extPrefs,localPrefs);
                            localPrefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else if (localT == extT) {
                            copyToExt(localPrefs,extPrefs);
                            extPrefs = extFolder.a(spName, 0);
                        }
                    }else{
                        // In master mode "t2" decides, and the smaller nonzero stamp wins. Local
                        // 100 against external 200 copies local out, and local 200 against
                        // external 100 copies external in. A zero on one side lets the other side
                        // win, and equal stamps copy local out.
                        localT2 = localPrefs.getLong("t2", 0);
                        localStamp = localT2;
                        extT2 = extPrefs.getLong("t2", 0);
                        extStamp = extT2;
                        if (localT2 < extT2 && localT2 > 0) {
                            copyToExt(localPrefs,extPrefs);
                            extPrefs = extFolder.a(spName, 0);
                        } else if (localT2 > extT2 && extT2 > 0) {
                            copyToLocal(extPrefs,localPrefs);
                            localPrefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        }else if( localT2==0  && extT2 > 0){
                            copyToLocal(extPrefs,localPrefs);
                            localPrefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        }else if( extT2==0  && localT2 > 0){
                            copyToExt(localPrefs,extPrefs);
                            extPrefs = extFolder.a(spName, 0);
                        }else if (localT2 == extT2) {
                            copyToExt(localPrefs,extPrefs);
                            extPrefs = extFolder.a(spName, 0);
                        }
                    }
                }catch (Exception e) {
                }
            }
        }

        // 两边时间戳不一致或都为0时写入新的 t2
        if(localStamp != extStamp || (localStamp==0&&extStamp==0)){
            long t2 = System.currentTimeMillis();
            // Normal instances restamp both sides whenever the stamps differ or are both 0. A
            // master restamps only when both are 0, so local 100 and external 200 write nothing
            // here.
            if(!isMaster || (isMaster && (localStamp==0&&extStamp==0))){
                if(localPrefs!=null){
                    SharedPreferences.Editor e = localPrefs.edit();
                    e.putLong("t2", t2);
                    e.commit();
                }
                try {
                    if(extPrefs!=null){
                        b.a e = extPrefs.a();
                        e.a("t2", t2);
                        e.commit();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Keys that f.isEmpty accepts, and the key "t", are ignored, so the sync stamp cannot be
     * overwritten here. Changes are only staged; commit writes them.
     */
    public void putString(String key,String value){
        if(!f.isEmpty(key) && !key.equals("t")){
            prepareEditors();

            if(localEditor!=null){
                localEditor.putString(key, value);
            }

            if(extEditor!=null){
                extEditor.a(key, value);
            }
        }
    }

    /**
     * Same key rules as putString; the removal takes effect at commit.
     */
    public void remove(String key){
        if(!f.isEmpty(key) && !key.equals("t")){
            prepareEditors();

            if(localEditor!=null){
                localEditor.remove(key);
            }

            if(extEditor!=null){
                extEditor.a(key);
            }
        }
    }

    /**
     * Stamps "t" with the current time unless in master mode, commits local, then reopens
     * localPrefs. With media mounted and no extPrefs yet, it opens the external store and copies
     * across (local out normally, external in for master) instead of committing extEditor. Returns
     * false if either editor commit fails; an editor that was never opened counts as success.
     */
    public boolean commit(){
        boolean cmt1,cmt2;
        long t = System.currentTimeMillis();
        cmt1 = cmt2 = true;

        if(localEditor!=null){
            if(!isMaster && localPrefs!=null){
                localEditor.putLong("t", t);
            }
            cmt1 = localEditor.commit();
        }

        if(localPrefs!=null && mContext!=null){
            localPrefs = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }

        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(!f.isEmpty(state)){
            if (state.equals(Environment.MEDIA_MOUNTED)){
                if(extPrefs==null){
                    d extLocalDir = openExtFolder(dirName);
                    if(extLocalDir!=null){
                        extPrefs = extLocalDir.a(spName, 0);
                        if(!isMaster){
                            copyToExt(localPrefs,extPrefs);
                        }else{
                            copyToLocal(extPrefs,localPrefs);
                        }
                        extEditor = extPrefs.a();
                    }
                }else{
                    if(extEditor!=null){
                        cmt2 = extEditor.commit();
                    }
                }
            }

            // extPrefs is rebuilt from extFolder when media is mounted, or is read-only with
            // extPrefs already set. An exception keeps the previous extPrefs.
            if (state.equals(Environment.MEDIA_MOUNTED) || (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && extPrefs!=null)){
                try {
                    if(extFolder!=null){
                        extPrefs = extFolder.a(spName, 0);
                    }
                }catch (Exception e){
                }
            }
        }

        return cmt1 && cmt2;
    }

    /**
     * checkExtPrefs runs first and may trigger commit. A local value that f.isEmpty rejects is
     * returned as is; otherwise extPrefs supplies the value, and "" is returned when it is null.
     */
    public String getString(String key){
        checkExtPrefs();

        String ret = "";
        if(localPrefs!=null){
            ret = localPrefs.getString(key, "");
            if(!f.isEmpty(ret)){
                return ret;
            }
        }

        if(extPrefs!=null){
            ret = extPrefs.getString(key, "");
        }else{
            ret = "";
        }

        return ret;
    }
}
