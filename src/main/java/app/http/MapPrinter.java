/*
 * Routes string maps to one static, replaceable Printer.
 */
package app.http;

import java.util.Map;

public class MapPrinter {

    /**
     * The default formats a non-empty map as an opening brace, one tab-indented key:value entry
     * per line joined by commas, and a closing brace; a null or empty map yields nothing.
     */
    private static Printer printer = new Printer() {
        @Override
        public void print(Map<String, String> map) {
            StringBuilder builder = new StringBuilder();
            if(map != null && map.size() > 0){
                builder.append("{\n");
                int index = 0;
                for(Map.Entry<String, String> entry : map.entrySet()){
                    if(index++ != 0)
                        builder.append(",\n");

                    builder.append('\t');
                    builder.append(entry.getKey());
                    builder.append(":");
                    builder.append(entry.getValue());
                }
                builder.append("\n}");
            }
        }
    };

    /**
     * Null is ignored, so once set the printer stays non-null.
     */
    public static void setPrinter(Printer printer) {
        if (printer != null)
            MapPrinter.printer = printer;
    }

    public static void print(Map<String, String> map){
        if(printer != null){
            printer.print(map);
        }
    }
}
