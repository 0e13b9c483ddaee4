package com.ibm.ive.microedition.media;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.MediaException;

/**
 * Compiles a token parsed sequence into MIDI format.
 * 
 * We probably don't know the size of the MIDI data at the beginning
 * of the sequence so we need to store the MIDI data as it comes
 * in and then when we find out the size of the MIDI data pass this
 * to the midiPlayer
 * We know the size of the header beforehand so we will build the
 * body of the MIDI and then when we find out how many bytes to
 * send back to the player we will build the header
 */
public class MIDICompiler 
{
	private byte[] sequence;

	byte tempo=30;
	byte resolution=64;
	byte volume=127;
	int dataSize=0;
	Hashtable blockDef;

	Vector notes;
	
	boolean resolutionSet=false;
	boolean tempoSet=false;
	
	MIDICompiler(byte sequence[]) {
		this.sequence=sequence;
		// key is a Byte, val is an Integer[] holding the block borders
		blockDef = new Hashtable(1);
		notes = new Vector();
	}
	
	/* parseSequence is called recursively, so make
	 * sure that you return when you should be halting */
	void parseSequence(int sInd, int sLength /* end index used by recursive calls*/) 
		throws IllegalArgumentException
	{
		// check that we have a valid sequence header
		if (sInd == 0) {
			// this is the first bitstream
			if ( sequence == null)
				throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));
			if ( sequence[sInd++] != (byte) 0xfe)
				throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));
			if ( sequence[sInd++] != 1)
				throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));
		}
		
		while(sInd < sLength) {
			switch (sequence[sInd]) {
				case (byte) 0xfb:
					// block start
					if (++sInd >= sequence.length)
						throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));
					byte block_name=sequence[sInd++];					
					if (block_name < 0x0 || block_name > 0x7f) 
						throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));
					// store the start index and find the *end* index
					int block_start=sInd;
					while (true) {
						if (sInd >= sequence.length) 
							throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));
						if (sequence[sInd] == (byte) 0xfa) break;
						sInd++;
					}
					Integer[] block_border = new Integer[2];
					block_border[0] = new Integer(block_start);
					block_border[1] = new Integer(sInd-1);
					// check to see if the block count number is the same
					sInd++;
					if (sequence[sInd] != block_name)
						throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg2"));
					
					// we now have a complete block
					blockDef.put(new Byte(block_name), block_border);
					sInd++;
					break;
				case (byte) 0xf9:
					// call block
					sInd++;
					byte status = sequence[sInd++];
					Integer[] bord = (Integer[]) blockDef.get(new Byte(status));
					if (bord == null)
						throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg3"));
					int block_st = bord[0].intValue();
					int block_end = bord[1].intValue();
					parseSequence(block_st, block_end);
					break;
				case (byte) 0xf8:
					// volume
					sInd++;
					volume = sequence[sInd++];
					if (volume > 100 || volume < 0)
						throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg3"));
					break;
				case (byte) 0xf7:
					// repeat the following note
					sInd++;
					// read the number of repetitions
					byte number = sequence[sInd++];
					if (number < 2 || number > 127)
						throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg3"));
					while(number-- > 0) {
						recordNote(sequence[sInd], sequence[sInd+1]);
					}
					sInd+=2;
					break;
				case (byte) 0xfc:
					/* resolution */
					if (resolutionSet)
						throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));	
					else {
					  if (tempoSet) {
						  // we have already set the tempo so the resolution byte is the
						  // 2nd byte
						  if (sInd != 4)
							throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));
					  } else
						  if (sInd != 2)
							throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));
				    }
					sInd++;
					resolution = sequence[sInd++];
					if (resolution > 127)
						throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));	
					else if (resolution < 1)
						throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));	
					resolutionSet=true;
					break;
				case (byte) 0xfd:
					/* tempo */
					if (sInd != 2)
						throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));
					else
				    
						sInd++;
						tempo = sequence[sInd++];
						if (tempo > 127)
							throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));	
						else if (tempo < 5)
							throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));	
					
						tempoSet=true;
					break;
				default:
					// plain note event
					
					// add the note to the vector
					recordNote(sequence[sInd], sequence[sInd+1]);
					sInd+=2;
					break;
			}
		}
		return;
	}
	
	/** 
	 * 
	 * gets the full MIDI data as an int[]
	 */
	int[] getMIDIData() throws MediaException {
		int[] MIDIData = new int[dataSize+33]; 
		/* 33 --> 29 header, 4 trailer */
		// we know the maximum possible length of the MIDI data already
		int lastIndex=setHeader(MIDIData);
		int totalNotes=notes.size();
		
		for(int i=0; i<totalNotes; i++) {
			int notesArray[]=(int[])notes.elementAt(i);
			System.arraycopy(notesArray,0,MIDIData,lastIndex,notesArray.length);
			lastIndex+=notesArray.length;
		}
		MIDIData[lastIndex++] = 0;
		MIDIData[lastIndex++] = 0xff;
		MIDIData[lastIndex++] = 0x2f;
		MIDIData[lastIndex] = 0;
		return MIDIData;
	}
	
	private void recordNote(byte note, byte duration) {
		/* push this note onto the stack */
		int tVolume=volume;
		int index=0;
		// 0x90 0x59 0x40
		// 0x00 0x90 0x59 0x40
		
		// 0x59 0x40 0x81 0x00 0x90 0x59 0x40
		int[] durationInVarLen = writeVarLen(duration);
		int[] noteArray=new int[7 + durationInVarLen.length]; /* 7 fixed bytes plus the variable-length duration */
		noteArray[index++] = 0; 
		noteArray[index++] = 0x90;
		if (note > 127 || note < -1 ||
			duration < 1 || duration > 127)
			throw new IllegalArgumentException(AbstractPlayer.getTranslatedString("MIDICompiler.msg1"));
		// rest is note value 60 (middle C) with volume zero
		if (note == -1) {
			note=0x3c;
			tVolume=0;
		}
		noteArray[index++] = note;
		noteArray[index++] = tVolume;
		for(int i=0; i<durationInVarLen.length; i++)
		{
			noteArray[index++] = durationInVarLen[i];
		}
		noteArray[index++] = 0x80;
		noteArray[index++] = note; 
		noteArray[index++] = tVolume;
		notes.addElement(noteArray);
		dataSize += noteArray.length;
		return;
	}
	
	/** This method will write the header of the MIDI file to
	 * the array passed in as input and return the index where
	 * the header finishes. The track size is computed from the
	 * size of the recorded notes, knowing that the first event
	 * in the track will be the tempo.
	 * 
	 * The track size must be specified by a big-endian order 4-byte 
	 * length as follows:
	 * 0x4D 0x54
	 * 0x72 0x6B
	 * trackSize (4 bytes)
	 * data : N bytes
	 *
	 * The tempo event is 00 FF 51 03 followed by 3 bytes of tempo.
	 *  
	 * This parts of the header can be set directly in the method
	 * rather than being concatenated onto the MIDI message passed in
	**/
	private int setHeader(int[] MIDIData) {
		int pos=0; /* position pointer */
		int indexStart;
		
		// set the Header (MThd) and the Header Size
		MIDIData[pos++] = 0x4d; /* M */
		MIDIData[pos++] = 0x54; /* T */
		MIDIData[pos++] = 0x68; /* h */
		MIDIData[pos++] = 0x64; /* d */
		// the header size is always 6 bytes
		for(int i=0; i<3; i++)
			MIDIData[pos++] = 0; 
		MIDIData[pos++] = 6;
		MIDIData[pos++] = 0;
		MIDIData[pos++] = 0;
		MIDIData[pos++] = 0;
		MIDIData[pos++] = 1;
		// now set the PPQN
		indexStart=pos;
		int PPQN[]=getValueInXBytes((long) resolution, 2); // note only works for 2 bytes
		for( ; pos < 14; pos++)
			MIDIData[pos]=PPQN[pos-indexStart];

		
		// MIDI data
		// the Track type is always 'MTrk'
		MIDIData[pos++] = 0x4d; /* M */
		MIDIData[pos++] = 0x54; /* T */
		MIDIData[pos++] = 0x72; /* r */
		MIDIData[pos++] = 0x6B; /* k */
		
		// put in length of the MIDI
		// the track length is always 4 bytes
		indexStart=pos;
		int[] dataLength = getValueInXBytes((long) (dataSize+11), 4);
		for(; pos < 22; pos++)
			MIDIData[pos]=dataLength[pos-indexStart];
		
		
		
		// tempo
		// 00 FF 51 03 XX XX XX
		MIDIData[pos++] = 0x00;
		MIDIData[pos++] = 0xFF;
		MIDIData[pos++] = 0x51;
		MIDIData[pos++] = 0x03;
		// microseconds per quarter note - 60000000 / tempo
		indexStart=pos;
		long tempoValue = 60000000 / tempo;
		int tempoArray[] = getValueInXBytes(tempoValue, 3);
		for( ; pos < 29; pos++)
			MIDIData[pos]=tempoArray[pos-indexStart];
		
		/* tempo set */
		return pos;		
	}
	

	
	private int[] getValueInXBytes(long val, int x) {
		String str = Long.toString(val, 16);
		StringBuffer buf = new StringBuffer();
		int len = str.length();
		
		// pad with leading zeros to x*2 hex characters
		for (int j = 0; j < x*2 - len; j++)
			buf.append("0");
		buf.append(str);
		
		int[] retArray = new int[x];
		for (int k = 0; k < x; k++) {
			char[] charVal = new char[2];
			buf.getChars(k * 2, k * 2 + 2, charVal, 0);
			retArray[k] = Integer.parseInt(new String(charVal), 16);
		}
		return retArray;
	}

	/**
	 * Converts a value to MIDI variable-length form.
	 * 
	 * @param value
	 *            the value to be converted
	 * @return the bytes of the value in variable-length form
	 */
	private int[] writeVarLen(long value) {
		Vector ret = new Vector();
		int count = 0;
		int curValue;

		// Short-Circuit the most common cases

		if (value < 128) {
			int[] retArray = new int[1];
			retArray[0] = (int)value;
			return retArray;
		}

		// Compute the bytes to emit

		do {
			curValue = (int) (value - (value / 128) * 128); // get the remainder
			value /= 128; // divide
			if (count > 0)
				curValue += 0x80;
			ret.addElement(new Integer(curValue));
			count++;
		}
		while (value >= 128);

		if (count > 0)
			value += 0x80;
		ret.addElement(new Integer((int)value));
		count++;

		int[] retArray = new int[count];
		int permCount = count;

		while (--count >= 0)
			retArray[count] = ((Integer)ret.elementAt(permCount - count - 1)).intValue();
		return retArray;
	}
}
