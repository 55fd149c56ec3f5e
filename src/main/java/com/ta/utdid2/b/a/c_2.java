package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Map;

public class c_2 {

    private String a = "";
    private String b = "";
    private boolean c = false;
    private boolean d = false;
    private boolean e = false;

    private SharedPreferences a_4 = null;
    private b a_5 = null;
    private SharedPreferences.Editor a_6 = null;
    private b.a a_7 = null;

    private Context mContext = null;

    private d a_8 = null;

    private boolean f_2 = false;

    private d a(String dirName){
        File extFile = null;
        d extLocalDir = null;

        extFile = a_4(dirName);
        if(extFile!=null){
            a_8 = new d(extFile.getAbsolutePath());
            extLocalDir = a_8;
        }

        return extLocalDir;
    }

    private File a_4(String dirName){
        File f = null;
        File extDir = Environment.getExternalStorageDirectory();
        if(extDir!=null){
            String dstDir = String.format("%s%s%s", extDir.getAbsolutePath(),File.separator,dirName);
            f = new File(dstDir);
            if(f!=null && !f.exists()){
                f.mkdirs();
            }
        }
        return f;
    }


    private void a(SharedPreferences localsp,b extsp){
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

    private void a(b extsp,SharedPreferences localsp){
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

    private boolean b(){
        boolean isPrepared = false;

        if(a_5!=null){
            isPrepared = a_5.a_4();
            if(!isPrepared){
                commit();
            }
        }
        return isPrepared;
    }

    private void b_4(){
        if(a_6==null){
            if(a_4!=null){
                a_6 = a_4.edit();
            }
        }

        if(e){
            if(a_7==null){
                if(a_5!=null){
                    a_7 = a_5.a();
                }
            }
        }

        b();
    }

    public c_2(Context context,String dirName, String spName,
                           boolean isCover,boolean isMaster) {
        long localT2 = 0, localT = 0, extT = 0, extT2 = 0;
        long localStamp, extStamp = 0;

        this.c = isCover;
        this.f_2 = isMaster;
        this.a = spName;
        this.b = dirName;
        this.mContext = context;

        // 先取出本地的时间戳
        if(context!=null){
            a_4 = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            localT = a_4.getLong("t",0);
        }
        localStamp = localT;

        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(f.isEmpty(state)) {
            d = false;
            e = false;
        } else if (state.equals(Environment.MEDIA_MOUNTED)) {
            d = true;
            e = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            d = true;
            e = false;
        } else {
            d = false;
            e = false;
        }

        if((d || e)&& context!=null && !f.isEmpty(dirName)){
            a_8 = a(dirName);
            if(a_8!=null){
                try{
                    a_5 = a_8.a(spName, 0);
                    extT = a_5.getLong("t", 0);
                    extStamp = extT;
                    if(!isMaster){
                        if (localT > extT) {
                            a(a_4,a_5);
                            a_5 = a_8.a(spName, 0);
                        } else if (localT < extT) {
                            a(a_5,a_4);
                            a_4 = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else if (localT == extT) {
                            a(a_4,a_5);
                            a_5 = a_8.a(spName, 0);
                        }
                    }else{
                        localT2 = a_4.getLong("t2", 0);
                        localStamp = localT2;
                        extT2 = a_5.getLong("t2", 0);
                        extStamp = extT2;
                        if (localT2 < extT2 && localT2 > 0) {
                            a(a_4,a_5);
                            a_5 = a_8.a(spName, 0);
                        } else if (localT2 > extT2 && extT2 > 0) {
                            a(a_5,a_4);
                            a_4 = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        }else if( localT2==0  && extT2 > 0){
                            a(a_5,a_4);
                            a_4 = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        }else if( extT2==0  && localT2 > 0){
                            a(a_4,a_5);
                            a_5 = a_8.a(spName, 0);
                        }else if (localT2 == extT2) {
                            a(a_4,a_5);
                            a_5 = a_8.a(spName, 0);
                        }
                    }
                }catch (Exception e) {
                }
            }
        }

        // 两边时间戳不一致或都为0时写入新的 t2
        if(localStamp != extStamp || (localStamp==0&&extStamp==0)){
            long t2 = System.currentTimeMillis();
            if(!f_2 || (f_2 && (localStamp==0&&extStamp==0))){
                if(a_4!=null){
                    SharedPreferences.Editor e = a_4.edit();
                    e.putLong("t2", t2);
                    e.commit();
                }
                try {
                    if(a_5!=null){
                        b.a e = a_5.a();
                        e.a("t2", t2);
                        e.commit();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void putString(String key,String value){
        if(!f.isEmpty(key) && !key.equals("t")){
            b_4();

            if(a_6!=null){
                a_6.putString(key, value);
            }

            if(a_7!=null){
                a_7.a(key, value);
            }
        }
    }

    public void remove(String key){
        if(!f.isEmpty(key) && !key.equals("t")){
            b_4();

            if(a_6!=null){
                a_6.remove(key);
            }

            if(a_7!=null){
                a_7.a(key);
            }
        }
    }

    public boolean commit(){
        boolean cmt1,cmt2;
        long t = System.currentTimeMillis();
        cmt1 = cmt2 = true;

        if(a_6!=null){
            if(!f_2 && a_4!=null){
                a_6.putLong("t", t);
            }
            cmt1 = a_6.commit();
        }

        if(a_4!=null && mContext!=null){
            a_4 = mContext.getSharedPreferences(a, Context.MODE_PRIVATE);
        }

        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(!f.isEmpty(state)){
            if (state.equals(Environment.MEDIA_MOUNTED)){
                if(a_5==null){
                    d extLocalDir = a(b);
                    if(extLocalDir!=null){
                        a_5 = extLocalDir.a(a, 0);
                        if(!f_2){
                            a(a_4,a_5);
                        }else{
                            a(a_5,a_4);
                        }
                        a_7 = a_5.a();
                    }
                }else{
                    if(a_7!=null){
                        cmt2 = a_7.commit();
                    }
                }
            }

            if (state.equals(Environment.MEDIA_MOUNTED) || (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && a_5!=null)){
                try {
                    if(a_8!=null){
                        a_5 = a_8.a(a, 0);
                    }
                }catch (Exception e){
                }
            }
        }

        return cmt1 && cmt2;
    }

    public String getString(String key){
        b();

        String ret = "";
        if(a_4!=null){
            ret = a_4.getString(key, "");
            if(!f.isEmpty(ret)){
                return ret;
            }
        }

        if(a_5!=null){
            ret = a_5.getString(key, "");
        }else{
            ret = "";
        }

        return ret;
    }
}
