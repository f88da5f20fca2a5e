package entities;

/**
 * One message row of the workbook: its key and its English, Japanese and Vietnamese text
 */
public class Messages {
	/** Message key */
	private String key;
	/** English text */
	private String en;
	/** Japanese text */
	private String ja;
	/** Vietnamese text */
	private String vi;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getJa() {
		return ja;
	}

	public void setJa(String ja) {
		this.ja = ja;
	}

	public String getVi() {
		return vi;
	}

	public void setVi(String vi) {
		this.vi = vi;
	}
}
