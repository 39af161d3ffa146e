/*
 * Parses one purchase record of the form date;name;price from its first three ';' fields; the
 * price text must parse as a long.
 */
package zennodex.atv.eldorado.menu.setting;

class PurchaseItem {
    public String date;
    public String name;
    public long price;

    public PurchaseItem(String infoStr) {
        String[] info = infoStr.split(";");

        date = info[0];
        name = info[1];
        price = Long.valueOf(info[2]);
    }
}
