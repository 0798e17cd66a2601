/*
 * Appends a one-byte table-driven checksum to a frame. The constructor fills a lookup table.
 * get_crc copies the frame's header and payload, folds each payload byte through the table and
 * writes the result after the copy.
 */
package android.serialport;

public class CrcJY {
	 /**
	  * Lookup table with one entry per unsigned byte value (256 entries). It is filled once per
	  * instance and only read afterwards.
	  */
	 private byte[] crc7_table;
	 
	 public CrcJY(){
     crc7_table = new byte[]{
                    0 ,9 ,18 ,27 ,36 ,45 ,54 ,63 , 
                    72 ,65 ,90 ,83 ,108 ,101 ,126 ,119 ,
                    25 ,16 ,11 ,2 ,61 ,52 ,47 ,38 ,
                    81 ,88 ,67 ,74 ,117 ,124 ,103 ,110 ,
                    50 ,59 ,32 ,41 ,22 ,31 ,4 ,13 , 
                    122 ,115 ,104 ,97 ,94 ,87 ,76 ,69 ,
                    43 ,34 ,57 ,48 ,15 ,6 ,29 ,20 ,
                    99 ,106 ,113 ,120 ,71 ,78 ,85 ,92 ,
                   100 ,109 ,118 ,127 ,64 ,73 ,82 ,91 ,
                    44 ,37 ,62 ,55 ,8 ,1 ,26 ,19 ,
                   125 ,116 ,111 ,102 ,89 ,80 ,75 ,66 ,
                    53 ,60 ,39 ,46 ,17 ,24 ,3 ,10 ,
                    86 ,95 ,68 ,77 ,114 ,123 ,96 ,105 , 
                    30 ,23 ,12 ,5 ,58 ,51 ,40 ,33 ,
                    79 ,70 ,93 ,84 ,107 ,98 ,121 ,112 ,
                     7 ,14 ,21 ,28 ,35 ,42 ,49 ,56 ,
                    65 ,72 ,83 ,90 ,101 ,108 ,119 ,126 ,
                     9 ,0 , 27 ,18 ,45 ,36 ,63 ,54 ,
                    88 ,81 ,74 ,67 ,124 ,117 ,110 ,103 ,
                    16 ,25 ,2 ,11 ,52 ,61 ,38 ,47 ,
                   115 ,122 ,97 ,104 ,87 ,94 ,69 ,76 ,
                    59 ,50 ,41 ,32 ,31 ,22 ,13 ,4 , 
                   106 ,99 ,120 ,113 ,78 ,71 ,92 ,85 ,
                    34 ,43 ,48 ,57 ,6 ,15 ,20 ,29 ,
                    37 ,44 ,55 ,62 ,1 ,8 ,19 ,26 ,
                   109 ,100 ,127 ,118 ,73 ,64 ,91 ,82 ,
                    60 ,53 ,46 ,39 ,24 ,17 ,10 ,3 , 
                   116 ,125 ,102 ,111 ,80 ,89 ,66 ,75 ,
                    23 ,30 ,5 ,12 ,51 ,58 ,33 ,40 ,
                    95 ,86 ,77 ,68 ,123 ,114 ,105 ,96 ,
                    14 ,7 ,28 ,21 ,42 ,35 ,56 ,49 , 
                    70 ,79 ,84 ,93 ,98 ,107 ,112 ,121};
	 
	 }
	 
	 /*
	  * 計算CRC 返回新的byte[]
	  */
	 public byte[] get_crc(byte[] bData){
	     // bData[1] is an unsigned length byte counting the bytes after the header. The frame
	     // copied is bData[1] + 2 bytes, or all of bData when it holds fewer. Example: bData[1] = 4
	     // gives len = 6.
	     int len = bData.length < 2 ? bData.length : Math.min((bData[1] & 0xFF) + 2, bData.length);
         // The one slot past the copied frame holds the checksum. If bData is shorter than 2
         // bytes, the loop below never runs, so an empty array comes back as a single 0 byte.
         byte[] reData = new byte[len + 1];
         /*計算CRC*/
         byte CRCValue = 0;
         // The loop starts at index 2, so the two header bytes (start byte and length) stay out of
         // the checksum.
         for (int ii = 2; ii < len; ii++)
         {
                   // Each step indexes the table with the data byte XOR the running value. The &
                   // 0xFF turns Java's signed result into an index from 0 to 255; without it, 0x90
                   // would give -112.
                   CRCValue = crc7_table[(bData[ii] ^ CRCValue) & 0xFF];
         }
         /*複製值*/
         for (int i = 0; i < len; i++)
         {
                   reData[i] = bData[i];
         }
         reData[len] = CRCValue;
         return reData;
         }

}
