/*
 * Wraps an OkHttp Response and keeps its body text after the first getBody call.
 */
package app.http;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class HttpResponse {

    private Response response;
    private String body;
    private boolean bodyRead;

    public HttpResponse(Response response) {
        this.response = response;
    }

    /**
     * getStream and getBody both consume the single OkHttp body, so a response supports one or the
     * other.
     */
    public InputStream getStream(){
        return response.body().byteStream();
    }

    public String getBody() throws IOException {
        if(!bodyRead){
            // bodyRead is set before reading, so if the read throws, later calls return null
            // instead of reading again.
            bodyRead = true;
            try{
                body = response.body().string();
            }catch(IOException e){
                throw e;
            }catch(Exception e){
                throw new IOException(e.getMessage());
            }
        }

        return body;
    }

    public int getCode(){
        return response.code();
    }

    public String getHeader(String key){
        return response.header(key);
    }

    public String getMessage(){
        return response.message();
    }

    public Response getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "HttpResponse{" +
                "code=" + getCode() +
                ", msg='" + getMessage() + '\'' +
                '}';
    }
}
