/*
 * Keeps a daily counter per key, with an optional cap, and reports whether a key has reached its
 * cap today. Values sit in three static in-memory maps. They are mirrored as strings into
 * SharedPreferences files named after those maps, and read lazily on first access. Each counter
 * read compares its stored day stamp with today and zeroes the count when the day has changed.
 */
package cn.norrovia.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ULCountManager {
    private static final String TAG = "ULCountManager";

    private static ULCountManager instance;
    public static ULCountManager getInstance (){
        if (instance == null) {
            instance = new ULCountManager();
        }
        return instance;
    }
    private static String tableKey ="CountTable";
    private static String tableMaxKey="CountMaxTable";
    private static String tableDateKey="CountDataTable";
    /**
     * Maps a key to its count for the current day.
     */
    public static Map<String,Integer> countMap = new HashMap<String, Integer>();
    /**
     * Maps a key to its cap; 0, which is also what a missing key reads as, means no cap.
     */
    public static Map<String,Integer> countMaxMap = new HashMap<String, Integer>();
    /**
     * 存放每个计数对应的日期
     */
    public static Map<String,Integer> countTimeMap = new HashMap<String, Integer>();
    /**
     * 初始化
     */
    public void init(){
    }

    /**
     * 设置最大值
     * @param key
     * @param max
     */
    public void setMax(String key,int max){
        // Replaces the cap in both the cache and the store immediately.
        postStoreAndCacheValueInt(countMaxMap,"countMaxMap",key,max);
    }

    /**
     * 增加计数
     * @param key
     * @param count
     */

    public void post(String key,int count){
        int max = getStoreOrCacheValueInt(countMaxMap,"countMaxMap",key);
        // Keys whose cap is 0 are not counted at all.
        if(max==0){
            return;
        }
         int val = getStoreOrCacheValueIntEveryday(key);
         // For example, a count of 2 today followed by post(key,3) stores 5.
         int total = val+ count;
         postStoreAndCacheValueInt(countMap,"countMap",key,total);
    }

    /**
     * 判断是否超出最大值
     * @param key
     * @return
     */
    public boolean checkOverload(String key){
        int current = getStoreOrCacheValueIntEveryday(key);
        int max = getStoreOrCacheValueInt(countMaxMap,"countMaxMap",key);
        // For example, a cap of 3 with a current count of 3 returns true; a cap of 0 never returns
        // true.
        return max>0&&current >= max;
    }

    /**
     * 判断是否超出最大值
     * @return
     */
    public boolean checkOverload(){
        // Only keys already in the in-memory cap map are checked, meaning those set or read during
        // this process.
        for (String key:countMaxMap.keySet()) {
            if(checkOverload(key)){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否超出最大值
     * @param list
     * @return
     */
    public boolean checkOverload(List<String> list){
        for (String key:list) {
            if(checkOverload(key)){
                return true;
            }
        }
        return false;
    }

    /**
     * 获取每天计数
     *  @param key
     * @return
     */
    private int getStoreOrCacheValueIntEveryday(String key){
        int val = getStoreOrCacheValueInt(countMap,"countMap",key);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());
        // The day is an eight-digit integer formatted as yyyyMMdd in the device's default time
        // zone.
        int now = Integer.valueOf(formatter.format(curDate));
        int cacheDate = getStoreOrCacheValueInt(countTimeMap,"countTimeMap",key);
        //日期变化时清零计数
        if(cacheDate!=now){
            val = 0;
            postStoreAndCacheValueInt(countMap,"countMap",key,val);
            postStoreAndCacheValueInt(countTimeMap,"countTimeMap",key,now);
        }
        return val;
    }


    /*---------------------------------底层读写-----------------------------------*/
    private int getStoreOrCacheValueInt(Map<String,Integer>  map,String keyName,String key){
        int value;
        if(map.containsKey(key)){
            value = map.get(key);
        }else{
            // On a cache miss the value comes from the store, where a missing entry reads as "0";
            // a non-integer string throws NumberFormatException.
            value = Integer.parseInt(getStoreValue(keyName,key));
            map.put(key,value);
        }
        return value;
    }
    private void postStoreAndCacheValueInt(Map<String,Integer>  map,String keyName,String key,int value){
        map.put(key,value);
        // The cache is updated first, and the store write is committed asynchronously by apply.
        postStoreValue(keyName,key,String.valueOf(value));
    }


    /**
     * 存储数据
     * @param table
     * @param key
     * @param value
     */
    private void postStoreValue(String table,String key,String value) {
        if (table ==null|| key ==null) return;
        // Each table name maps to its own private preferences file.
        SharedPreferences sharedPreferences  = ULApplication.getMApplication().getSharedPreferences(table, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
        editor.apply();
    }
    /**
     * 获取数据
     * @param table
     * @param key
     * @return
     */
    private String getStoreValue(String table,String key) {
        if (table ==null || key ==null) return "0";
        SharedPreferences sharedPreferences  = ULApplication.getMApplication().getSharedPreferences(table, Context.MODE_PRIVATE);
        if (!sharedPreferences.contains(key)) return "0";
        return sharedPreferences.getString(key,null);
    }
}
