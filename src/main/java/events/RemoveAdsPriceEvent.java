package events;

/** Posted once the price of the remove-ads upgrade is known. */
public class RemoveAdsPriceEvent {

    private final String price;

    public RemoveAdsPriceEvent(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
