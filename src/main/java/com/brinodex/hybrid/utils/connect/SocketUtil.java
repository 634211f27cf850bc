/*
 * Opens a client socket with fixed timeouts and probes an open one, returning booleans instead of
 * throwing.
 */
package com.brinodex.hybrid.utils.connect;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketUtil {
	//连接超时
	public static final int ConnectTimeOut=5000;
	//读取超时
	public static final int ReadTimeOut=2*1000; //2s

	public static boolean connect(Socket socket,String host,String port){		
		try {
			socket.setSoTimeout(ReadTimeOut);
			socket.setKeepAlive(true);
			// A non-numeric port, a refused connection or a 5000 ms connect timeout is caught
			// below, giving false.
			socket.connect(new InetSocketAddress(host, Integer.valueOf(port)),ConnectTimeOut);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return false;
	}
	
	public static boolean checkSocket(Socket socket){
		try {
			// Writes one urgent byte; any IOException, as on a closed socket, means false.
			socket.sendUrgentData(0xFF);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	

}
