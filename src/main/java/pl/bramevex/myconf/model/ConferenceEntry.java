/*
 * Holds one saved user conference value with its position, and orders entries by that position so
 * lists sort back into saved order.
 */
package pl.bramevex.myconf.model;

public class ConferenceEntry implements Comparable<Object> {
	private int order;
	private String value;
	
	public int getOrder() {
		return order;
	}

	@Override
	public int compareTo(Object another) {
		Integer thisOrder = this.order;
		Integer anotherOrder = ((ConferenceEntry) another).getOrder();
		return thisOrder.compareTo(anotherOrder);
	}
	
	public String getValue() {
		return value;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
