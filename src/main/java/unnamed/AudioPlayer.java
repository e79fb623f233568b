/*
 * Plays one looping audio resource at a time through MMAPI. play maps the file extension to a MIME
 * type, closes any previous player, creates a new one from the classpath resource and hands it to
 * a new thread whose run realizes, prefetches and starts it. run and stop are both synchronized on
 * the instance, so stop waits for a start that is in progress. Nothing plays until
 * setEnabled(true).
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class AudioPlayer implements Runnable {
	
	/**
	 * 是否开启音乐
	 */
	private boolean enabled = false;
	
	/**
	 * 音频播放器实例
	 */
	private Player player;

	/**
	 * 资源路径
	 */
	private String resourcePath = null;
	
	/**
	 * 循环次数
	 */
	private int loopCount = 0;
	
	/**
	 * 音乐音量
	 */
	private int volume = 70;
	
	/**
	 * 当前播放线程
	 */
	private Thread thread;

	/**
	 * 启动新线程来播放音乐
	 * @see java.lang.Runnable#run()
	 */
	public final synchronized void run() {
		
		if (player != null) {
			try {
				player.realize();
				player.prefetch();
				// play always sets -1 here, which MMAPI treats as looping without end.
				player.setLoopCount(loopCount);
				VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
				if (control != null)
					control.setLevel(volume);
				player.start();
				
				return;
			} catch (MediaException e) {
				Log.error("AudioPlayer.run():can't play audio", e);
			}
		}
	}
	
	
	/**
	 * 播放音乐
	 * @param fileName 资源路径
	 * @param loops 未使用，播放时总是无限循环
	 */
	public final void play(String fileName, int loops) {
		if(!enabled)
			return;
		String type = null;

		// A request for the file already playing is ignored, so calling play every frame does not
		// restart the track.
		if (resourcePath != null && resourcePath.equals(fileName) && (player != null && player.getState() == Player.STARTED)) {
			Log.debug("repeat play!!!");
			return;
		}

		// 支持的音乐扩展名类型
		// find the last '.' since we may have path names with '.'
		int i = fileName.lastIndexOf('.');
		
		if (i >= 0) {
			// get the extension of the filename char
			// to lower case
			String extension = fileName.substring(i + 1).toLowerCase();

			if (extension.equals("mpg") || extension.equals("avi")) {
				type = "video/mpeg";
			}
			else if (extension.equals("mid") || extension.equals("kar") || extension.equals("wof")) {
				type = "audio/midi";
			}
			else if (extension.equals("wav")) {
				type = "audio/x-wav";
			}
			else if (extension.equals("jts")) {
				type = "audio/x-tone-seq";
			}
			else if (extension.equals("txt")) {
				type = "audio/x-txt";
			}
			else if (extension.equals("amr"))
				type = "audio/amr";
			else if (extension.equals("awb"))
				type = "audio/amr-wb";
			else if (extension.equals("gif")) {
				type = "image/gif";
			}
			else {
				Log.debug("nonsupport file");
			}
		}
		
		resourcePath = fileName;
		
		// 如果没有音乐的路径或者要打开的文件扩展名未识别
		if (resourcePath == null || type == null) {
			// A name with no dot or an unlisted extension leaves type null and fails here, before
			// the current track is stopped.
			throw new NullPointerException("file null or error extension!!!");
		}
		
		// 设置播放时是否循环
		loopCount = -1;
		// 停止可能正在播放的音乐
		stop();
		
		// 如果音乐的路径不为空
		if (resourcePath != null) {
			// getResourceAsStream resolves names without a leading slash against this class's
			// package, so the slash makes the path start at the jar root.
			if (!resourcePath.startsWith("/")) {
				resourcePath = "/" + resourcePath;
			}
			
			// 获得要播放文件的 InputStream
			InputStream stream = this.getClass().getResourceAsStream(this.resourcePath);
			
			try {
				player = Manager.createPlayer(stream, type);
				// The player now owns the stream; clearing the local keeps the finally block from
				// closing it.
				stream = null;
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (MediaException e1) {
				e1.printStackTrace();
			} finally {
				// 播放器没有接管的流在这里关闭
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e1) {
					}
				}
			}
			if (thread != null) {
				thread = null;
			}
			// realize and prefetch can block, so they run on this thread and not on the caller's.
			thread = new Thread(this);
			thread.start();
		}
	}
	
	/**
	 * 关闭音乐的循环播放
	 */
	public final void stopLooping() {
		// A state above 0 means the player is not CLOSED, whose MMAPI value is 0.
		if (((player != null) ? player.getState() : 0) > 0) {
			if (player != null && loopCount == -1 && ((player != null) ? player.getState() : 0) > 0) {
				stop();
			}
		}
	}
	
	/**
	 * 停止音乐播放
	 */
	public final synchronized void stop() {
		if (player != null) {
			if (player.getState() != Player.CLOSED) {
				player.close();
				player = null;
				System.gc();
			}
		}
		thread = null;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if(!enabled)
			stopLooping();
	}
}
