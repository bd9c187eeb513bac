package billing;

public class Order {
    public final PurchaseListener listener;
    public final String name;
    public final String token;
    /**
     * Stays 0 until setState is called. This class gives the values no meaning.
     */
    private int state;

    public Order(String name, PurchaseListener listener, String token) {
        this.name = name;
        this.listener = listener;
        this.token = token;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
