/*
 * Plain holder filled field by field through setters: text lines, a category code, prices, a
 * percentage, two colours and an image address. Nothing is checked; each getter returns whatever
 * was last set, and unset fields keep Java defaults, null for text and 0 for numbers.
 */
package mu.reefcube.btheretravel.main;

/**
 * One special package from get_packages.php, as shown in a HomePage deal banner. Prices are in
 * rand; colours are 6 hex digits without '#'.
 */
public class ImageDetails {

	private String title;
	/**
	 * Holds any int that is set; nothing here limits it to the three listed codes.
	 */
	private int category;
	private String description;
	private String smallDescriptionLine1;
	private String smallDescriptionLine2;
	/**
	 * Reads as 0 until set, so a banner cannot tell an unset price from a free one.
	 */
	private double pubPriceRand;
	private double samsungPriceRand;
	/**
	 * Written by its setter but read by no getter in this class, as are the other euro and dollar
	 * fields.
	 */
	private double pubPriceEuro;
	private double samsungPriceEuro;
	private double pubPriceUsd;
	private double samsungPriceUsd;
	/**
	 * A plain double with no range check; nothing here derives it from the prices.
	 */
	private double percentage;
	/**
	 * Stored as given; no '#' is added or stripped here.
	 */
	private String headerColor;
	private String footerColor;
	/**
	 * Null until set.
	 */
	private String imageURL;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 0 flight, 1 hotel, 2 package banner.
	 */
	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSmallDescriptionLine1() {
		return smallDescriptionLine1;
	}

	public void setSmallDescriptionLine1(String smallDescriptionLine1) {
		this.smallDescriptionLine1 = smallDescriptionLine1;
	}

	public String getSmallDescriptionLine2() {
		return smallDescriptionLine2;
	}

	public void setSmallDescriptionLine2(String smallDescriptionLine2) {
		this.smallDescriptionLine2 = smallDescriptionLine2;
	}

	public double getPubPriceRand() {
		return pubPriceRand;
	}

	public void setPubPriceRand(double pubPriceRand) {
		this.pubPriceRand = pubPriceRand;
	}

	public double getSamsungPriceRand() {
		return samsungPriceRand;
	}

	public void setSamsungPriceRand(double samsungPriceRand) {
		this.samsungPriceRand = samsungPriceRand;
	}

	// The euro and dollar prices are kept but never shown: banners convert the rand prices.
	public void setPubPriceEuro(double pubPriceEuro) {
		this.pubPriceEuro = pubPriceEuro;
	}

	public void setSamsungPriceEuro(double samsungPriceEuro) {
		this.samsungPriceEuro = samsungPriceEuro;
	}

	public void setPubPriceUsd(double pubPriceUsd) {
		this.pubPriceUsd = pubPriceUsd;
	}

	public void setSamsungPriceUsd(double samsungPriceUsd) {
		this.samsungPriceUsd = samsungPriceUsd;
	}

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public String getHeaderColor() {
		return headerColor;
	}

	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}

	public String getFooterColor() {
		return footerColor;
	}

	public void setFooterColor(String footerColor) {
		this.footerColor = footerColor;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
}
