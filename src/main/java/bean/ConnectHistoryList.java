/*
 * Wraps a mutable LinkedList of ConnectHistoryBean entries, exposed as a public field.
 */
package bean;

import java.util.LinkedList;
import java.util.List;

public class ConnectHistoryList {
    public List<ConnectHistoryBean> list = new LinkedList<ConnectHistoryBean>();

}
