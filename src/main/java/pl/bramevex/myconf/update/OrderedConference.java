/*
 * Immutable pair of a conference id, kept as text, and its position in the congress's order, both
 * fixed in the constructor.
 */
package pl.bramevex.myconf.update;

/**
 * One conference of a congress, as CongressInfoRepository.loadEntries lists them: the conference
 * id as the value and its position in the congress's order as the order.
 */
public class OrderedConference {

    private final String value;
    private final int order;

    public OrderedConference(String value, int order) {
        this.value = value;
        this.order = order;
    }

    public String getValue() {
        return value;
    }

    public int getOrder() {
        return order;
    }
}
