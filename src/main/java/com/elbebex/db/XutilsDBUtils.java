/*
 * Stores browse history through xUtils. Each ChildStatusEntity row carries a browseTime, and a
 * GroupTimes row indexes each distinct time. save writes both kinds of row, find prunes to seven
 * times and groups children under each remaining time, and delete drops one time together with its
 * children. Each method opens its own handle through DbUtils.create.
 */
package com.elbebex.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * xUtils 数据库工具类
 *
 */
public class XutilsDBUtils {
	public static void save(Context context, ChildStatusEntity childs) throws DbException{
		DbUtils db=DbUtils.create(context);
		ChildStatusEntity stored=db.findFirst(Selector.from(ChildStatusEntity.class).where("browseTime", "=", childs.getBrowseTime()).where("browseName", "=", childs.getBrowseName()));
		//判断记录是否存在！
		if (stored==null) {
			db.save(childs);
			GroupTimes times = db.findFirst(Selector.from(
					GroupTimes.class).where("time", "=", childs.getBrowseTime()));
			if(times==null){
				//时间索引表数据保存
				times=new GroupTimes(childs.getBrowseTime());
				db.save(times);
			}
		}
	}
		public static List<GroupStatusEntity> find(Context context) throws DbException{
			DbUtils db=DbUtils.create(context);
			List<GroupStatusEntity>list=null;
			List<GroupTimes> times = db.findAll(GroupTimes.class);
			//最多保存七天浏览历史记录
	  		if(times!=null){
				// After reversing, index 7 onward holds the rows past the first seven. With 10
				// rows, indices 7 to 9 are deleted, and the list is then re-read and reversed
				// again.
				Collections.reverse(times);
				for (int i = 7; i < times.size(); i++) {
					delete(times.get(i), context);
				}
				times = db.findAll(GroupTimes.class);
				Collections.reverse(times);
			}
	  		
			if(times!=null){
				for (int i = 0; i < times.size(); i++) {
					String time=times.get(i).getTime();
					if(list==null){
						list=new ArrayList<GroupStatusEntity>();
					}
					List<ChildStatusEntity>childList=db.findAll(Selector.from(ChildStatusEntity.class).where("browseTime", "=", time));
					// A null child query result adds no group for that time.
					if(childList!=null){
						GroupStatusEntity groupStatusEntity=new GroupStatusEntity(time,childList);
						list.add(groupStatusEntity);
					}
				}
			}return list;
		}
		
		public static void delete(GroupTimes day,Context context){
			DbUtils db=DbUtils.create(context);
			try {
				// The index row is deleted first, then every child that shares its time.
				db.delete(day);
				List<ChildStatusEntity>childList=db.findAll(Selector.from(ChildStatusEntity.class).where("browseTime", "=", day.getTime()));
				db.deleteAll(childList);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
}
