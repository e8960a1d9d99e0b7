/*
 * Lets the system pick a free local port by binding a socket to port 0, and holds that port while
 * the socket stays open. getPort reads the port without releasing it; freePort or getPortAndFree
 * closes the socket, after which both getters return -1.
 */
package com.melvabex.comm.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Random;

/**
 * 随机生成可用端口
 *
 */
public class SysFreePort {

    private Socket socket;
    private static Random random = new Random();

    public static SysFreePort custom() throws IOException {
        return new SysFreePort();
    }

    private SysFreePort() throws IOException {
        socket = new Socket();
       socket.bind(new InetSocketAddress(0));
    }

    public void freePort() throws IOException {
        if (socket != null && !socket.isClosed()) {
            socket.close();
        }
    }

    public int getPort(){
        if (socket == null || socket.isClosed()){
            return -1;
        }
        return  socket.getLocalPort();
    }

    /**
     * 获取端口并立刻关闭
     */
    public int getPortAndFree() throws IOException {
        if (socket == null || socket.isClosed()){
            return -1;
        }
        int port = socket.getLocalPort();

        socket.close();
        return port;
    }

    public static int random(int start,int end){
        // The result lies in [start, start + |end - start|). For example, start 8000 and end 9000
        // give 8000 to 8999. Equal bounds pass 0 to nextInt, which throws.
        return random.nextInt(Math.abs(end-start))+start;
    }
}
