/*
 * Keeps an in-memory log of push messages in a static queue shared by all callers, with each entry
 * stamped with its creation time. toString prints the time in brackets, followed by the content.
 */
package com.telrazo.ixlebex.bean;

import com.telrazo.ixlebex.utl.TimeStamp;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 推送日志
 * 
 *
 */
public class PushLog {

	/** 以队列存 */
	public static Queue<PushLog> pushLogs = new LinkedList<PushLog>();

	/**
	 * Recreates the queue if the public field has been set to null, so add always finds one.
	 */
	public static Queue<PushLog> getPushLogs() {
		if (pushLogs == null)
			pushLogs = new LinkedList<PushLog>();

		return pushLogs;
	}

	/**
	 * 新增一条推送日志,超过1000条时丢弃最早的一条
	 * 
	 * @param log
	 */
	public static void add(PushLog log) {
		getPushLogs();

		// The oldest entry is dropped only when the queue holds more than 1000 entries. The queue
		// therefore grows to 1001 and then stays there: at 1001, one entry is polled and one
		// offered.
		if (pushLogs.size() > 1000) {
			pushLogs.poll();
			pushLogs.offer(log);
		} else {
			pushLogs.offer(log);
		}
	}

	/** 时间毫秒数 */
	public long time;
	/** 内容 */
	public String content;

	public PushLog(String content) {
		time = System.currentTimeMillis();
		this.content = content;
	}

	@Override
	public String toString() {
		TimeStamp ts = TimeStamp.newInstanceHaomiao(time);
		return "[" + ts.toStringByTime() + "]:" + content;
	}
}
