/*
 * Holds the saved game state as plain ints: two clear flags, a 2-by-3 high-score table and three
 * single values. The no-argument constructor zeroes everything except PrePlane, which starts at 1.
 * toBytes writes the eleven ints big-endian with DataOutputStream in field order, giving 44 bytes,
 * so any code reading them back must use that same order.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

class GameData{

	private int ClearFlag[] = new int[2];
	private int HiScore[][] = new int[2][3];
	private int PrePlane;
	private int Option;
	private int Language;

	
	// Constructor
	public GameData(){
		for(int i=0; i<2; i++){
			this.ClearFlag[i] = 0;
		}
		for(int i=0; i<2; i++){
			for(int j=0; j<3; j++){
				this.HiScore[i][j] = 0;
			}
		}
		this.PrePlane = 1;
		this.Option = 0;
		this.Language = 0;
	}
	
	
	/**
	 * Copies only ClearFlag[0..1] and HiScore[0..1][0..2], so shorter arrays throw
	 * ArrayIndexOutOfBoundsException and extra entries are ignored; this() runs first to allocate
	 * the arrays being filled.
	 */
	public GameData(int[] ClearFlag, int[][] HiScore, int PrePlane, int Option, int Language){
		this();
		for(int i=0; i<2; i++){
			this.ClearFlag[i] = ClearFlag[i];
		}
		for(int i=0; i<2; i++){
			for(int j=0; j<3; j++){
				this.HiScore[i][j] = HiScore[i][j];
			}
		}
		this.PrePlane = PrePlane;
		this.Option = Option;
		this.Language = Language;
	}

	
	// GameData -> ByteArray
	public byte[] toBytes(){
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		byte[] bytes = null;
		
		try{
			// 入出力ストリーム生成
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			
			for(int i=0; i<2; i++){
				dos.writeInt(ClearFlag[i]);
			}

			for(int i=0; i<2; i++){
				for(int j=0; j<3; j++){
					dos.writeInt(HiScore[i][j]);
				}
			}
			
			dos.writeInt(PrePlane);
			dos.writeInt(Option);
			dos.writeInt(Language);
			
			// Taken before the finally block closes the streams; if any write throws, the catch
			// only logs and the method returns null.
			bytes = baos.toByteArray();
		}catch(Exception e){
			System.out.println("ERROR: toBytes> " + e.getMessage());
		} finally {
			try {
				if (dos != null) { dos.close(); dos = null; }
				if (baos != null) { baos.close(); baos = null; }
			} catch (Exception e) {
				System.out.println("ERROR: toBytes close dos/bais> " + e.getMessage());
			}
		}
		
		return bytes;
	}
	
	// Getter/Setter
	
	public int[] getClearFlag(){
		// Returns the internal array itself, so a caller's changes alter this object, unlike
		// setClearFlag, which copies.
		return this.ClearFlag;
	}

	public void setClearFlag(int[] ClearFlag){
		for(int i=0; i<2; i++){
			this.ClearFlag[i] = ClearFlag[i];
		}
	}

	public int[][] getHiScore(){
		return this.HiScore;
	}
	
	public void setHiScore(int[][] HiScore){
		for(int i=0; i<2; i++){
			for(int j=0; j<3; j++){
				this.HiScore[i][j] = HiScore[i][j];
			}
		}
	}
	
	public int getPrePlane(){
		return this.PrePlane;
	}
	
	public void setPrePlane(int PrePlane){
		this.PrePlane = PrePlane;
	}
	
	public int getOption(){
		return this.Option;
	}
	
	public void setOption(int Option){
		this.Option = Option;
	}
	
	public int getLanguage(){
		return this.Language;
	}
	
	public void setLanguage(int Language){
		this.Language = Language;
	}
}
