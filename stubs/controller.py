#!/usr/bin/env python3
# Stand-in for the controller that the firmware updater programs over a serial port. It is not the
# device: it speaks the packet protocol of Programmer.java on a pseudo-terminal, checks what it is
# sent, and counts what it accepts. Usage: python3 stubs/controller.py PATH
#   PATH becomes a link to the pseudo-terminal; name it to the program with
#   -Dgnu.io.rxtx.SerialPorts=PATH. On each exit from programming mode it prints, per processor,
#   the lines it accepted and the CRC-16 of their data. SIGUSR1 makes it answer the next line with a
#   NAK, as a line garbled on the way would be answered.
import os
import signal
import sys
import tty

SOH = 0x01
ENTER_PROGRAM_MODE, EXIT_PROGRAM_MODE, ENQUIRE_PROGRAM_MODE = 0x4B, 0x4A, 0x48
IN_PROGRAM_MODE, NOT_IN_PROGRAM_MODE = 0x4F, 0x4E
GET_CRC, CONTAINS_CRC, LINE_ACK, LINE_NAK = 0x09, 0x04, 0x0C, 0x0D


def crc16(data):
    # reflected CRC-16-CCITT as in CRC.java: polynomial 0x8408, start 0xFFFF, no final XOR
    crc = 0xFFFF
    for byte in data:
        crc ^= byte
        for _ in range(8):
            crc = (crc >> 1) ^ 0x8408 if crc & 1 else crc >> 1
    return crc


def frame(payload):
    packet = bytes([SOH, len(payload) + 3]) + payload
    return packet + bytes([sum(packet) & 0x7F])


def record_data(record):
    # an Intel HEX record ':LLAAAATT<data>CC' as ASCII; its data bytes if its checksum is right
    try:
        raw = bytes.fromhex(record[1:].decode("ascii"))
    except ValueError:
        return None
    if record[:1] != b":" or not raw or len(raw) != raw[0] + 5 or sum(raw) & 0xFF:
        return None
    return raw[4:-1]


class Controller:
    def __init__(self):
        self.programming = False
        self.accepted = {}  # processor ID -> data of each accepted line since programming mode
        self.crc_start = {}  # processor ID -> how many of those lines the last GET_CRC covered
        self.garbled = False  # whether the next line is taken as garbled on the way

    def answer(self, packet):
        # packet: SOH, length, payload and checksum; returns the reply, or b"" for none
        payload, valid = packet[2:-1], sum(packet[:-1]) & 0x7F == packet[-1]
        code = payload[0]
        if len(payload) == 1 and valid:
            if code == ENTER_PROGRAM_MODE:
                self.programming, self.accepted, self.crc_start = True, {}, {}
            elif code == EXIT_PROGRAM_MODE:
                self.programming = False
                self.report()
            elif code == ENQUIRE_PROGRAM_MODE:
                return frame(bytes([IN_PROGRAM_MODE if self.programming else NOT_IN_PROGRAM_MODE]))
            elif code & 0x0F == GET_CRC:
                lines = self.accepted.get(code & 0xF0, [])
                start, self.crc_start[code & 0xF0] = self.crc_start.get(code & 0xF0, 0), len(lines)
                crc = crc16(b"".join(lines[start:]))
                return frame(bytes([(code & 0xF0) | CONTAINS_CRC]) + b"%04X" % crc)
            return b""
        data = record_data(payload[1:]) if valid and self.programming else None
        if data is None or self.garbled:
            self.garbled = False
            return frame(bytes([code | LINE_NAK]))
        self.accepted.setdefault(code, []).append(data)
        return frame(bytes([code | LINE_ACK]))

    def report(self):
        for processor, lines in sorted(self.accepted.items()):
            print("processor 0x%02X: %d lines, CRC 0x%04X" % (processor, len(lines), crc16(b"".join(lines))), flush=True)
        print("exited programming mode", flush=True)


def main():
    path = sys.argv[1]
    master, slave = os.openpty()
    tty.setraw(slave)
    if os.path.lexists(path):
        os.remove(path)
    os.symlink(os.ttyname(slave), path)
    controller, buffer = Controller(), b""
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    signal.signal(signal.SIGUSR1, lambda *_: setattr(controller, "garbled", True))
    print("controller ready on %s (%s)" % (path, os.ttyname(slave)), flush=True)
    try:
        while True:
            buffer += os.read(master, 4096)
            while buffer:
                if buffer[0] != SOH:
                    buffer = buffer[1:]  # out of step: look for the next packet's start
                    continue
                length = max(buffer[1], 4) if len(buffer) > 1 else 4
                if len(buffer) < length:
                    break
                reply = controller.answer(buffer[:length])
                buffer = buffer[length:]
                os.write(master, reply)
    finally:
        os.remove(path)


if __name__ == "__main__":
    main()
