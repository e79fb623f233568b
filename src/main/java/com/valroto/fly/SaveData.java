/*
 * Keeps level scores and a ten-entry high-score table in one singleton, saved as record 1 of an
 * RMS record store. getInstance loads the record on first use, or writes the defaults when the
 * store is empty; each update rewrites the whole record through save. The store is opened for each
 * operation and closed afterwards, and any read or write failure is swallowed, which leaves the
 * in-memory values in place.
 */
package com.valroto.fly;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Config;

public class SaveData {
	
	private static SaveData instance = null;
	/**
	 * A -1 entry has not been reached yet; updateScore turns the next entry to 0 when the one
	 * before it is cleared.
	 */
	private int[] scores = {0, -1, -1, -1, -1, -1, -1, -1, -1, -1};
	private String storeName = Config.getInstance().getStoreName();
	private RecordStore store = null;
	private int[] ranking = new int[10];
	
	public static SaveData getInstance(){
		if(instance == null){
			instance = new SaveData();
			instance.open();
			try {
				if(instance.getStore().getNumRecords() == 0){
					instance.save();
					return instance;
				}
				// Reads the 20 ints in the order serialize writes them: ten scores, then ten
				// ranking entries.
				byte [] data = instance.getStore().getRecord(1);
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bis);
				for(int i = 0; i < instance.scores.length; i++)
			    	  instance.scores[i] = dis.readInt();
				for(int i = 0; i < instance.ranking.length; i++)
					instance.ranking[i] = dis.readInt();
			} catch (Exception e) {
				
			}finally{
				// This also runs after the early return above; save has already closed the store,
				// and close does nothing while store is null.
				instance.close();
			}
		}
		return instance;
	}
	     
	     private void save() {
	    	 open();
	                try {
	                	// An empty store gets the record added, which is record 1 in a new store;
	                	// later saves overwrite record 1, so it holds one 80-byte record of 20
	                	// ints.
	                	if(getStore().getNumRecords() == 0){
	                		byte[] data = serialize();
		                	getStore().addRecord(data, 0, data.length);
	                	}else {
	                		byte[] data = serialize();
		                	getStore().setRecord(1, data, 0, data.length);
	                	}
	                        
	                        
	                } catch (Exception e) {
	                
	                }finally {
	                	close();
	                }
	                
	        }

	     private byte[] serialize() throws IOException {
	             ByteArrayOutputStream bos = new ByteArrayOutputStream();
	             DataOutputStream dos = new DataOutputStream(bos);
	            

	             for (int i = 0; i < scores.length; i++)
                     dos.writeInt(scores[i]);
	             for(int i = 0; i < ranking.length; i++){
	            	 dos.writeInt(ranking[i]);
	             }
	             return bos.toByteArray();
	     }
	     
      // 构造器，初始化默认数据
	     private SaveData()
	     {
	             
	             storeName = Config.getInstance().getStoreName();
	     }
	     
	     // 打开 Rms 库
	     private void open()
	     {
	             if (storeName == null || storeName.length()<2)
	                     throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
	             
	             try
	             {
	                     // Reuses a store that is already open, so the open from save and the lazy
	                     // open in getStore open it only once.
	                     if (this.store != null) {
							return;
						}
	                     this.store = RecordStore.openRecordStore(storeName,true);

	             }
	             catch (RecordStoreNotOpenException e)
	             {
	                     e.printStackTrace();
	             }
	             catch (RecordStoreException e)
	             {
	                     e.printStackTrace();
	             }
	     }
	     
	     // 关闭 Rms 库
	     private void close()
	     {
	             if (this.store != null)
	             {
	                     try
	                     {
	                             this.store.closeRecordStore();
	                     }
	                     catch (RecordStoreNotOpenException e)
	                     {
	                             
	                             e.printStackTrace();
	                     }
	                     catch (RecordStoreException e)
	                     {
	                             
	                             e.printStackTrace();
	                     }
	                     // Clearing the reference makes the next getStore or open reopen the
	                     // store.
	                     this.store = null;
	             }
	     }
	     
	     // 获得记录库
	     private RecordStore getStore()
	     {
	             if (this.store == null)
	                     open();
	             
	             return this.store;
	     }
	
	
	public final void updateScore(boolean cleared, int index, int newScore){
		// Keeps only the best score; e.g. a stored 120 and a new 90 leave 120.
		if(scores[index] < newScore)
			this.scores[index] = newScore;
		if (cleared) {
			if (index + 1 < scores.length) {
				if (scores[index + 1] == -1)
					scores[index + 1] = 0;
			}
		}
		save();
	}
	
	public final int [] getScores(){
		return scores;
	}
	
	public final boolean addToRanking(int score){
		// The last slot is cleared first, so the lowest entry drops out. The loop then moves score
		// upward past zeros and smaller entries, shifting each one down; e.g. [50,30,0,...] with
		// 40 gives [50,40,30,0,...].
		ranking[ranking.length - 1] = 0;
		for(int i = ranking.length - 1; i >= 0; i--){
			if(ranking[i] == 0 || ranking[i] < score){
				if (i < ranking.length - 1)
					ranking[i + 1] = ranking[i];
				ranking[i] = score;
			}else{
				break;
			}
		}
		save();
		return false;
	}
	
	public final int [] getRanking(){
		return ranking;
	}
}
